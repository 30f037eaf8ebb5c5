// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.providers.number.NumberProviders.
package net.minecraft.world.level.storage.loot.providers.number;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;

import net.minecraft.util.Mth;
import net.minecraft.world.level.storage.loot.LootContext;

/** Number providers in data: a plain number, {"type": "minecraft:constant", "value"} or {"type": "minecraft:uniform", "min", "max"}. */
public final class NumberProviders {
    /** A fixed number. */
    public record Constant(float value) implements NumberProvider {
        static final MapCodec<Constant> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.FLOAT.fieldOf("value").forGetter(Constant::value)).apply(instance, Constant::new));

        @Override
        public float getFloat(LootContext context) {
            return value;
        }
    }

    /** Uniform between min and max; whole numbers inclusive of both. */
    public record Uniform(float min, float max) implements NumberProvider {
        /**
         * Here min and max are plain floats. In Minecraft they are number providers themselves, so
         * a nested provider decodes there but fails here.
         */
        static final MapCodec<Uniform> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.FLOAT.fieldOf("min").forGetter(Uniform::min),
                Codec.FLOAT.fieldOf("max").forGetter(Uniform::max)).apply(instance, Uniform::new));

        @Override
        public float getFloat(LootContext context) {
            return min + context.getRandom().nextFloat() * (max - min);
        }

        @Override
        public int getInt(LootContext context) {
            return Mth.nextInt(context.getRandom(), Math.round(min), Math.round(max));
        }
    }

    /**
     * Only constant and uniform decode in this stub; other Minecraft types such as
     * minecraft:binomial fail here.
     */
    private static final Map<String, MapCodec<? extends NumberProvider>> TYPES = Map.of(
            "minecraft:constant", Constant.MAP_CODEC, "minecraft:uniform", Uniform.MAP_CODEC);

    private static final Codec<NumberProvider> TYPED = Codec.STRING
            .validate(type -> TYPES.containsKey(type) ? DataResult.success(type) : DataResult.error(() -> "Unknown number provider " + type))
            .dispatch("type", provider -> provider instanceof Uniform ? "minecraft:uniform" : "minecraft:constant", TYPES::get);

    public static final Codec<NumberProvider> CODEC = Codec.withAlternative(TYPED,
            Codec.FLOAT.xmap(Constant::new, provider -> ((Constant) provider).value()));

    private NumberProviders() {}
}
