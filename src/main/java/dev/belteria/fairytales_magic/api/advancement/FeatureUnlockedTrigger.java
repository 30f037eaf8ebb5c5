/*
 * Defines a criterion keyed by a plain feature string. trigger hands the string to each of the
 * player's pending Opened instances. matches accepts it when no feature filter is set or when the
 * strings are equal.
 */
package dev.belteria.fairytales_magic.api.advancement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

/** Fired when a named feature is unlocked; optionally filtered by the feature name. */
public class FeatureUnlockedTrigger extends SimpleCriterionTrigger<FeatureUnlockedTrigger.Opened> {

    @Override
    public Codec<Opened> codec() {
        return Opened.CODEC;
    }

    public void trigger(ServerPlayer player, String feature) {
        this.trigger(player, opened -> opened.matches(feature));
    }

    public record Opened(Optional<ContextAwarePredicate> player, Optional<String> feature)
            implements SimpleCriterionTrigger.SimpleInstance {

        /**
         * feature is a free string, not a registry id. A misspelled value in advancement JSON is
         * still accepted and simply never matches.
         */
        public static final Codec<Opened> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(Opened::player),
                Codec.STRING.optionalFieldOf("feature").forGetter(Opened::feature)
        ).apply(instance, Opened::new));

        /**
         * The comparison is exact and case-sensitive, so a filter of "Altar" does not match
         * "altar".
         */
        public boolean matches(String opened) {
            return this.feature.isEmpty() || this.feature.get().equals(opened);
        }
    }
}
