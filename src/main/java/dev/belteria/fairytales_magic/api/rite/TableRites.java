/*
 * Keeps registered table rites keyed by id in registration order, and after each registration
 * publishes fresh immutable snapshots so the unsynchronized readers never need the lock.
 */
package dev.belteria.fairytales_magic.api.rite;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/**
 * One ordered list of every registered table rite.
 */
public final class TableRites {
    private static final Map<ResourceLocation, TableRite> REGISTERED = new LinkedHashMap<>();
    private static volatile List<TableRite> ordered = List.of();
    private static volatile Map<ResourceLocation, TableRite> byId = Map.of();

    public static synchronized void register(TableRite rite) {
        // A second rite with an id already present throws and leaves the first rite in place.
        if (REGISTERED.putIfAbsent(rite.id(), rite) != null)
            throw new IllegalStateException("Table rite registered twice: " + rite.id());
        // New copies replace the volatile fields, so a reader still holding an older list or map
        // keeps seeing it unchanged.
        ordered = List.copyOf(REGISTERED.values());
        byId = Map.copyOf(REGISTERED);
    }

    /** In registration order. */
    public static List<TableRite> all() {
        return ordered;
    }

    @Nullable
    public static TableRite byIndex(int index) {
        // Reading the field once keeps the bounds check and get on the same list; a negative or
        // out-of-range index gives null.
        List<TableRite> rites = ordered;
        return index >= 0 && index < rites.size() ? rites.get(index) : null;
    }

    /** The rite with this id. */
    @Nullable
    public static TableRite byId(ResourceLocation id) {
        return byId.get(id);
    }

    private TableRites() {}
}
