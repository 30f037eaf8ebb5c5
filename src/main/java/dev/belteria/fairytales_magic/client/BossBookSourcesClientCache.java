package dev.belteria.fairytales_magic.client;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * The client-side mirror of the server's boss-book source index: for each
 * enchantment, the bosses whose loot carries books of it. The Enchantments tab
 * reads it to fill in its "defeat this boss" rows.
 */
public final class BossBookSourcesClientCache {
    /**
     * Volatile and always swapped whole, never mutated, so a reader sees either the old index or
     * the new one and never a half-built one.
     */
    private static volatile Map<ResourceLocation, List<ResourceLocation>> sources = Map.of();

    /** Replaces the whole mirrored index with a freshly synced one. */
    public static void accept(Map<ResourceLocation, List<ResourceLocation>> synced) {
        // Map.copyOf throws on null keys or values, and later edits to the caller's map don't leak
        // in. The per-enchantment lists are not copied.
        sources = Map.copyOf(synced);
    }

    /** The bosses whose loot drops books of the keyed enchantment. */
    public static List<ResourceLocation> bossesFor(ResourceLocation enchantmentId) {
        // An enchantment missing from the index yields an empty list, never null.
        return sources.getOrDefault(enchantmentId, List.of());
    }

    /** Forgets the index — called when the client disconnects from a server. */
    public static void clear() {
        sources = Map.of();
    }

    private BossBookSourcesClientCache() {}
}
