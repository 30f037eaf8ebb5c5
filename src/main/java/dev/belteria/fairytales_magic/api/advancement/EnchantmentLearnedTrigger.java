/*
 * Defines an advancement criterion that fires when a player learns an enchantment. trigger passes
 * the enchantment to each of that player's active criteria, and each Learned instance decides
 * through matches whether it is met. Learned is read from advancement JSON through CODEC, with
 * optional player and enchantment fields.
 */
package dev.belteria.fairytales_magic.api.advancement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.enchantment.Enchantment;

/** Fired when the player learns an enchantment; optionally filtered by an enchantment set. */
public class EnchantmentLearnedTrigger extends SimpleCriterionTrigger<EnchantmentLearnedTrigger.Learned> {

    @Override
    public Codec<Learned> codec() {
        return Learned.CODEC;
    }

    /**
     * The inherited trigger also tests the optional player predicate before this enchantment check
     * counts.
     */
    public void trigger(ServerPlayer player, Holder<Enchantment> enchantment) {
        this.trigger(player, learned -> learned.matches(enchantment));
    }

    public record Learned(Optional<ContextAwarePredicate> player,
                          Optional<HolderSet<Enchantment>> enchantment)
            implements SimpleCriterionTrigger.SimpleInstance {

        /**
         * The enchantment field is decoded as a homogeneous holder set, so the JSON can name one
         * enchantment, a list of them, or a tag.
         */
        public static final Codec<Learned> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(Learned::player),
                RegistryCodecs.homogeneousList(Registries.ENCHANTMENT).optionalFieldOf("enchantment").forGetter(Learned::enchantment)
        ).apply(instance, Learned::new));

        /**
         * An absent filter matches any enchantment. Otherwise the learned enchantment must belong
         * to the set.
         */
        public boolean matches(Holder<Enchantment> held) {
            return this.enchantment.isEmpty() || this.enchantment.get().contains(held);
        }
    }
}
