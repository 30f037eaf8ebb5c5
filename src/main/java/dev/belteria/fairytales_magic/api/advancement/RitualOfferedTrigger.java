/*
 * Defines a criterion for offered rituals that carry an integer rank. trigger sends the rank to
 * each of the player's Ready instances, which test it against a min/max range.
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

/** Fired when a ritual of a given rank is offered; optionally filtered by a rank range. */
public class RitualOfferedTrigger extends SimpleCriterionTrigger<RitualOfferedTrigger.Ready> {

    @Override
    public Codec<Ready> codec() {
        return Ready.CODEC;
    }

    public void trigger(ServerPlayer player, int rank) {
        this.trigger(player, ready -> ready.matches(rank));
    }

    public record Ready(Optional<ContextAwarePredicate> player, MinMaxBounds.Ints rank)
            implements SimpleCriterionTrigger.SimpleInstance {

        /**
         * A missing rank field defaults to the ANY bounds, so rank is a plain range rather than an
         * Optional. Such a criterion accepts every rank.
         */
        public static final Codec<Ready> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(Ready::player),
                MinMaxBounds.Ints.CODEC.optionalFieldOf("rank", MinMaxBounds.Ints.ANY).forGetter(Ready::rank)
        ).apply(instance, Ready::new));

        /**
         * The bounds are inclusive: a range with min 2 and max 4 accepts ranks 2, 3 and 4 and
         * rejects 1 and 5.
         */
        public boolean matches(int rank) {
            return this.rank.matches(rank);
        }
    }
}
