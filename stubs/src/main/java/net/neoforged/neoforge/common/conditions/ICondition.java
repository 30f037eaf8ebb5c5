// Stand-in for NeoForge's net.neoforged.neoforge.common.conditions.ICondition.
package net.neoforged.neoforge.common.conditions;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;

import net.neoforged.fml.ModList;

/** A load condition on a data file: {"type": "neoforge:mod_loaded", "modid"} or {"type": "neoforge:not", "value"}. */
public interface ICondition {
    boolean test(IContext context);

    String type();

    Codec<ICondition> CODEC = Codec.lazyInitialized(() -> Codec.STRING
            .validate(type -> Types.ALL.containsKey(type) ? DataResult.success(type) : DataResult.error(() -> "Unknown condition " + type))
            .dispatch("type", ICondition::type, Types.ALL::get));

    /** What conditions may look at while data loads. */
    interface IContext {
        IContext EMPTY = new IContext() {};
    }

    /** The mod is installed. */
    record ModLoaded(String modid) implements ICondition {
        @Override
        public boolean test(IContext context) {
            return ModList.get().isLoaded(modid);
        }

        @Override
        public String type() {
            return "neoforge:mod_loaded";
        }
    }

    /** The inner condition fails. */
    record Not(ICondition value) implements ICondition {
        @Override
        public boolean test(IContext context) {
            return !value.test(context);
        }

        @Override
        public String type() {
            return "neoforge:not";
        }
    }

    /** The condition types by name. */
    final class Types {
        /**
         * Only mod_loaded and not are known here, so any other type fails as unknown. NeoForge
         * reads condition types from its registry, which also holds and, or, true, false and
         * others.
         */
        static final Map<String, MapCodec<? extends ICondition>> ALL = Map.of(
                "neoforge:mod_loaded", RecordCodecBuilder.<ModLoaded>mapCodec(instance -> instance.group(
                        Codec.STRING.fieldOf("modid").forGetter(ModLoaded::modid)).apply(instance, ModLoaded::new)),
                "neoforge:not", RecordCodecBuilder.<Not>mapCodec(instance -> instance.group(
                        CODEC.fieldOf("value").forGetter(Not::value)).apply(instance, Not::new)));

        private Types() {}
    }
}
