/*
 * Defines a criterion that receives a table level and a rank together. trigger passes both values
 * to each Reached instance of the player. matches requires each value to fall within its own
 * range.
 */
package dev.belteria.fairytales_magic.api.advancement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.MinMaxBounds;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

/** Fired with the player's table level and rank; optionally filtered by level and rank ranges. */
public class TableLevelTrigger extends SimpleCriterionTrigger<TableLevelTrigger.Reached> {

    @Override
    public Codec<Reached> codec() {
        return Reached.CODEC;
    }

    public void trigger(ServerPlayer player, int level, int rank) {
        this.trigger(player, reached -> reached.matches(level, rank));
    }

    public record Reached(Optional<ContextAwarePredicate> player, MinMaxBounds.Ints level, MinMaxBounds.Ints rank)
            implements SimpleCriterionTrigger.SimpleInstance {

        /**
         * Both ranges default to ANY when omitted, so a criterion can filter on level alone, rank
         * alone, both, or neither.
         */
        public static final Codec<Reached> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(Reached::player),
                MinMaxBounds.Ints.CODEC.optionalFieldOf("level", MinMaxBounds.Ints.ANY).forGetter(Reached::level),
                MinMaxBounds.Ints.CODEC.optionalFieldOf("rank", MinMaxBounds.Ints.ANY).forGetter(Reached::rank)
        ).apply(instance, Reached::new));

        /**
         * Both checks must pass. With level min 3 and rank max 1, level 5 with rank 1 matches,
         * while level 5 with rank 2 does not.
         */
        public boolean matches(int level, int rank) {
            return this.level.matches(level) && this.rank.matches(rank);
        }
    }
}
