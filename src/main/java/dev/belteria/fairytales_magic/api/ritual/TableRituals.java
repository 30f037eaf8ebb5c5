/*
 * Holds the loaded rituals by rank as one immutable map that accept replaces whole, so readers see
 * either the old map or the new one.
 */
package dev.belteria.fairytales_magic.api.ritual;

import java.util.Map;

import javax.annotation.Nullable;

/** The loaded rituals, by rank. */
public final class TableRituals {
    private static volatile Map<Integer, TableRitual> rituals = Map.of();

    /** Replaces the loaded rituals. */
    public static void accept(Map<Integer, TableRitual> loaded) {
        // Map.copyOf detaches the store from the caller's map and rejects null keys or values.
        rituals = Map.copyOf(loaded);
    }

    @Nullable
    public static TableRitual forRank(int rank) {
        return rituals.get(rank);
    }

    public static Map<Integer, TableRitual> all() {
        return rituals;
    }

    private TableRituals() {}
}
