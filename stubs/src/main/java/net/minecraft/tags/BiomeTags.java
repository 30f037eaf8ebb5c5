// Stand-in for Minecraft's net.minecraft.tags.BiomeTags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/** The vanilla Biome tags the mod reads. */
public final class BiomeTags {
    public static final TagKey<Biome> HAS_OCEAN_MONUMENT = TagKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("has_structure/ocean_monument"));

    private BiomeTags() {}
}
