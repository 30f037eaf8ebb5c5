// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunk.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A view of one chunk of a level. */
public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public Level getLevel() {
        return level;
    }

    /** The block entities inside this chunk. */
    public Map<BlockPos, BlockEntity> getBlockEntities() {
        // Returns a fresh copy filtered from the level on each call, where the game returns the
        // chunk's own map.
        Map<BlockPos, BlockEntity> inside = new LinkedHashMap<>();
        level.blockEntities().forEach((at, entity) -> {
            if (new ChunkPos(at).equals(pos)) inside.put(at, entity);
        });
        return inside;
    }
}
