package dev.belteria.fairytales_magic.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

/**
 * The client-side mirror of each enchanting table's level and look. Level-1
 * tables are never stored: absence is the common case, so the map only holds
 * the upgraded ones.
 */
public final class TableLevelClientCache {
    /** A table's level and look index. */
    public record Table(int level, int look) {}

    private static final Map<BlockPos, Table> LEVELS = new ConcurrentHashMap<>();

    /** Stores an arriving table level — level 1 (or below) just forgets the entry. */
    public static void accept(BlockPos pos, int level, int look) {
        // Level 1 or below is the default and is never stored. levelAt reports it for any absent
        // position.
        if (level > 1) {
            // The immutable copy keeps a mutable position from changing the key later.
            LEVELS.put(pos.immutable(), new Table(level, look));
        } else {
            // Removal matches by coordinates, so a mutable position works for lookup.
            LEVELS.remove(pos);
        }
    }

    /** The live level map. */
    public static Map<BlockPos, Table> view() {
        return LEVELS;
    }

    /** A table's mirrored level, defaulting to 1 for every untracked one. */
    public static int levelAt(BlockPos pos) {
        Table known = LEVELS.get(pos);
        return known == null ? 1 : known.level();
    }

    /** Forgets every mirrored level — called when the level unloads. */
    public static void clear() {
        LEVELS.clear();
    }

    /** Forgets one chunk's tables when it unloads, so the map stays bounded. */
    public static void dropChunk(ChunkPos chunk) {
        // Scans every tracked table once per unloaded chunk. new ChunkPos(pos) takes x >> 4 and z
        // >> 4.
        LEVELS.keySet().removeIf(pos -> chunk.equals(new ChunkPos(pos)));
    }

    private TableLevelClientCache() {}
}
