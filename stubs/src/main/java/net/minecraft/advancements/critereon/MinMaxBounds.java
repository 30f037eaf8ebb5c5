// Stand-in for Minecraft's net.minecraft.advancements.critereon.MinMaxBounds.
package net.minecraft.advancements.critereon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

/** Number ranges in data. */
public interface MinMaxBounds<T extends Number> {
    /** An inclusive int range; either end may be open. Written as a number or {"min", "max"}. */
    record Ints(Optional<Integer> min, Optional<Integer> max) implements MinMaxBounds<Integer> {
        public static final Ints ANY = new Ints(Optional.empty(), Optional.empty());

        private static final Codec<Ints> RANGE = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.optionalFieldOf("min").forGetter(Ints::min),
                Codec.INT.optionalFieldOf("max").forGetter(Ints::max)
        ).apply(instance, Ints::new));

        /**
         * Encoding goes through RANGE, so an exact range is written as {"min": n, "max": n}.
         * Minecraft writes an exact range as the plain number n.
         */
        public static final Codec<Ints> CODEC = Codec.withAlternative(RANGE, Codec.INT.xmap(Ints::exactly, bounds -> bounds.min().orElseThrow()));

        public static Ints exactly(int value) {
            return new Ints(Optional.of(value), Optional.of(value));
        }

        public static Ints between(int min, int max) {
            return new Ints(Optional.of(min), Optional.of(max));
        }

        public boolean matches(int value) {
            return min.map(m -> m <= value).orElse(true) && max.map(m -> value <= m).orElse(true);
        }
    }
}
