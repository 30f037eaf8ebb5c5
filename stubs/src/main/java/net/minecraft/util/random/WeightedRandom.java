// Stand-in for Minecraft's net.minecraft.util.random.WeightedRandom.
package net.minecraft.util.random;

import java.util.List;
import java.util.Optional;

import net.minecraft.util.RandomSource;

/** Weighted draws. */
public final class WeightedRandom {
    public static int getTotalWeight(List<? extends WeightedEntry> entries) {
        long total = 0;
        for (WeightedEntry entry : entries) total += entry.weight();
        // An overlong sum is capped at Integer.MAX_VALUE, whereas Minecraft throws
        // IllegalArgumentException.
        return (int) Math.min(total, Integer.MAX_VALUE);
    }

    /** One entry, each with chance weight/total; empty when the total is zero. */
    public static <T extends WeightedEntry> Optional<T> getRandomItem(RandomSource random, List<T> entries) {
        int total = getTotalWeight(entries);
        if (total <= 0) return Optional.empty();
        int roll = random.nextInt(total);
        for (T entry : entries) {
            roll -= entry.weight();
            if (roll < 0) return Optional.of(entry);
        }
        return Optional.empty();
    }

    private WeightedRandom() {}
}
