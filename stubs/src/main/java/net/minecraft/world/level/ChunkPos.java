// Stand-in for Minecraft's net.minecraft.world.level.ChunkPos.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** A 16x16 column of the world. */
public record ChunkPos(int x, int z) {
    public ChunkPos(BlockPos pos) {
        this(pos.getX() >> 4, pos.getZ() >> 4);
    }
}
