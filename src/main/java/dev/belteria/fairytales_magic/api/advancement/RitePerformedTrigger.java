/*
 * Defines a criterion for performed rites, where each rite is identified by a resource location.
 * trigger forwards the rite id to each Performed instance held for the player. matches compares
 * that id with the optional rite filter.
 */
package dev.belteria.fairytales_magic.api.advancement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Fired when a rite is performed; optionally filtered by the rite id. */
public class RitePerformedTrigger extends SimpleCriterionTrigger<RitePerformedTrigger.Performed> {

    @Override
    public Codec<Performed> codec() {
        return Performed.CODEC;
    }

    public void trigger(ServerPlayer player, ResourceLocation rite) {
        this.trigger(player, performed -> performed.matches(rite));
    }

    public record Performed(Optional<ContextAwarePredicate> player, Optional<ResourceLocation> rite)
            implements SimpleCriterionTrigger.SimpleInstance {

        /**
         * The rite field is parsed as a resource location, so a value without a namespace gets
         * minecraft as its namespace, e.g. "bloom" becomes minecraft:bloom.
         */
        public static final Codec<Performed> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(Performed::player),
                ResourceLocation.CODEC.optionalFieldOf("rite").forGetter(Performed::rite)
        ).apply(instance, Performed::new));

        /**
         * Equality compares both namespace and path. An empty filter accepts every rite.
         */
        public boolean matches(ResourceLocation performed) {
            return this.rite.isEmpty() || this.rite.get().equals(performed);
        }
    }
}
