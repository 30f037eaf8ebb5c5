// Stand-in for Minecraft's net.minecraft.server.ReloadableServerRegistries.
package net.minecraft.server;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;

/** The data that reloads with the data packs. */
public final class ReloadableServerRegistries {
    /** The loaded loot tables. */
    public static class Holder {
        private final Map<ResourceLocation, LootTable> lootTables;

        public Holder(Map<ResourceLocation, LootTable> lootTables) {
            this.lootTables = Map.copyOf(lootTables);
        }

        /** The table, or the empty table when none is loaded under that id. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.getOrDefault(key.location(), LootTable.EMPTY);
        }
    }

    private ReloadableServerRegistries() {}
}
