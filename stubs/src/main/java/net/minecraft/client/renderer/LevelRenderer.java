// Stand-in for Minecraft's net.minecraft.client.renderer.LevelRenderer.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Draws the level; the stand-in only answers light queries. */
public final class LevelRenderer {
    /** Sky and block light 15, packed as the game packs light. */
    private static final int FULL_BRIGHT = 15 << 20 | 15 << 4;

    /** The packed light at a position; the stand-in level has no light engine, so always full. */
    public static int getLightColor(Level level, BlockPos pos) {
        return FULL_BRIGHT;
    }

    private LevelRenderer() {}
}
