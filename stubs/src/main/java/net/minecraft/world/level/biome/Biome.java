// Stand-in for Minecraft's net.minecraft.world.level.biome.Biome.
package net.minecraft.world.level.biome;

/** A biome; the stand-in world has one per level, and its tags say what it holds. */
public class Biome {
}
