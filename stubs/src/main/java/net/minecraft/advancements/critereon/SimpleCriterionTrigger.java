// Stand-in for Minecraft's net.minecraft.advancements.critereon.SimpleCriterionTrigger.
package net.minecraft.advancements.critereon;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.server.level.ServerPlayer;

/** A trigger whose criteria are met when the game fires it with a test their conditions pass. */
public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    /** Awards every not-yet-met criterion of this trigger whose player condition and test hold. */
    @SuppressWarnings("unchecked")
    protected void trigger(ServerPlayer player, Predicate<T> test) {
        for (AdvancementHolder advancement : player.server.getAdvancements().getAllAdvancements()) {
            for (Map.Entry<String, Criterion<?>> entry : advancement.value().criteria().entrySet()) {
                if (entry.getValue().trigger() != this) continue;
                T instance = (T) entry.getValue().triggerInstance();
                if (instance.player().map(condition -> condition.matches(player)).orElse(true) && test.test(instance)) {
                    player.getAdvancements().award(advancement, entry.getKey());
                }
            }
        }
    }

    /** Conditions with an optional player condition. */
    public interface SimpleInstance extends CriterionTriggerInstance {
        Optional<ContextAwarePredicate> player();
    }
}
