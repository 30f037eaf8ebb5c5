// Stand-in for Minecraft's net.minecraft.client.DeltaTracker.
package net.minecraft.client;

/** How far the current frame is between two game ticks. */
@FunctionalInterface
public interface DeltaTracker {
    /** The fraction of a tick, 0 to 1, since the last tick. */
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
