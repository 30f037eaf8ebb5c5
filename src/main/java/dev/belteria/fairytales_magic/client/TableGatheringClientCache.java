package dev.belteria.fairytales_magic.client;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

/**
 * The client-side mirror of running gathering ceremonies at enchanting tables,
 * keyed by table position. Entries expire by game time, so no second packet is
 * needed to end one.
 */
public final class TableGatheringClientCache {
    /** One running ceremony: the offerings, when it began, and how long it runs. */
    public record Gathering(List<ItemStack> offerings, long startTick, int ticks) {
        /** The ceremony's progress, 0 -> 1, at this frame. */
        public float progress(long gameTime, float partialTick) {
            // ticks must be positive. For example, startTick 100, ticks 40, gameTime 120 and
            // partialTick 0.5 give 20.5 / 40 = 0.5125. The value is capped at 1 for frames after
            // the end.
            return Math.min(1f, (gameTime - startTick + partialTick) / ticks);
        }

        /** Whether the ceremony's time is up. */
        public boolean done(long gameTime) {
            // Done at exactly startTick + ticks, so with start 100 and ticks 40 it is done at tick
            // 140.
            return gameTime - startTick >= ticks;
        }
    }

    private static final Map<BlockPos, Gathering> RUNNING = new ConcurrentHashMap<>();

    /** Stores an arriving ceremony — the renderer expires it on its own. */
    public static void accept(BlockPos pos, List<ItemStack> offerings, int ticks, long startTick) {
        // The immutable copy keeps a mutable position from shifting the key later. A second
        // ceremony at the same table replaces the first.
        RUNNING.put(pos.immutable(), new Gathering(List.copyOf(offerings), startTick, ticks));
    }

    /** The live ceremony map — the renderer drains expired entries as it walks it. */
    public static Map<BlockPos, Gathering> view() {
        // This is the live map, not a copy. Its iterator supports removal while other threads put
        // entries.
        return RUNNING;
    }

    /** Forgets every mirrored ceremony — called when the level unloads. */
    public static void clear() {
        RUNNING.clear();
    }

    private TableGatheringClientCache() {}
}
