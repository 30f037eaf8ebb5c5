// Stand-in for Minecraft's net.minecraft.stats.Stats.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

/** The custom statistics the mod awards, by id. */
public final class Stats {
    public static final ResourceLocation ENCHANT_ITEM = ResourceLocation.withDefaultNamespace("enchant_item");
    public static final ResourceLocation FISH_CAUGHT = ResourceLocation.withDefaultNamespace("fish_caught");

    private Stats() {}
}
