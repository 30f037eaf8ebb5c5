// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.LootItemCondition.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootContext;

/** A condition on a loot roll; in data {"condition": type, ...}. */
public interface LootItemCondition extends Predicate<LootContext> {
    String type();

    Codec<LootItemCondition> DIRECT_CODEC = Codec.lazyInitialized(() -> Codec.STRING
            .validate(type -> Types.ALL.containsKey(type) ? DataResult.success(type) : DataResult.error(() -> "Unknown condition " + type))
            .dispatch("condition", LootItemCondition::type, Types.ALL::get));

    /** NeoForge's neoforge:loot_table_id: the table being rolled is this one. */
    record LootTableId(ResourceLocation targetLootTableId) implements LootItemCondition {
        @Override
        public String type() {
            return "neoforge:loot_table_id";
        }

        @Override
        public boolean test(LootContext context) {
            return context.getQueriedLootTableId().equals(targetLootTableId);
        }
    }

    /** minecraft:any_of: one of the terms holds. */
    record AnyOf(List<LootItemCondition> terms) implements LootItemCondition {
        @Override
        public String type() {
            return "minecraft:any_of";
        }

        @Override
        public boolean test(LootContext context) {
            return terms.stream().anyMatch(term -> term.test(context));
        }
    }

    /** The condition types by name. */
    final class Types {
        /**
         * Only these two condition types decode in this stub; Minecraft's codec dispatches over
         * every registered condition type.
         */
        static final Map<String, MapCodec<? extends LootItemCondition>> ALL = Map.of(
                "neoforge:loot_table_id", RecordCodecBuilder.<LootTableId>mapCodec(instance -> instance.group(
                        ResourceLocation.CODEC.fieldOf("loot_table_id").forGetter(LootTableId::targetLootTableId)
                ).apply(instance, LootTableId::new)),
                "minecraft:any_of", RecordCodecBuilder.<AnyOf>mapCodec(instance -> instance.group(
                        DIRECT_CODEC.listOf().fieldOf("terms").forGetter(AnyOf::terms)
                ).apply(instance, AnyOf::new)));

        private Types() {}
    }
}
