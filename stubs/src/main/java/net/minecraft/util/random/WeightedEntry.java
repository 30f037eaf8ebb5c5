// Stand-in for Minecraft's net.minecraft.util.random.WeightedEntry.
package net.minecraft.util.random;

/** Something drawn by {@link WeightedRandom} in proportion to its weight. */
public interface WeightedEntry {
    int weight();

    /** An entry carrying its own weight. */
    class IntrusiveBase implements WeightedEntry {
        private final int weight;

        public IntrusiveBase(int weight) {
            this.weight = weight;
        }

        @Override
        public int weight() {
            return weight;
        }
    }
}
