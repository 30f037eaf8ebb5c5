// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.parameters.LootContextParamSet.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

/** The parameters a kind of loot roll requires. */
public record LootContextParamSet(Set<LootContextParam<?>> required) {
}
