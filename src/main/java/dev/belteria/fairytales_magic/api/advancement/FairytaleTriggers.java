/*
 * Holds the deferred register for the mod's five criterion trigger types, plus one holder per
 * trigger. The mod entry point attaches the register to the mod bus. Code that fires a trigger
 * reads it from its holder after registration.
 */
package dev.belteria.fairytales_magic.api.advancement;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The fairytales_magic advancement trigger types, registered into the vanilla trigger type registry.
 * <p>
 * Advancements reference these triggers by name ({@code fairytales_magic:…}).
 */
public final class FairytaleTriggers {
    private FairytaleTriggers() {}

    /**
     * The namespace here is a literal that must stay equal to the mod id, or advancement JSON
     * naming fairytales_magic triggers would not find these types.
     */
    public static final DeferredRegister<CriterionTrigger<?>> TRIGGERS =
            DeferredRegister.create(Registries.TRIGGER_TYPE, "fairytales_magic");

    /**
     * Each name becomes the trigger id, e.g. fairytales_magic:table_level. The supplier builds the
     * one shared trigger instance.
     */
    public static final DeferredHolder<CriterionTrigger<?>, TableLevelTrigger> TABLE_LEVEL =
            TRIGGERS.register("table_level", TableLevelTrigger::new);

    public static final DeferredHolder<CriterionTrigger<?>, EnchantmentLearnedTrigger> ENCHANTMENT_LEARNED =
            TRIGGERS.register("enchantment_learned", EnchantmentLearnedTrigger::new);

    public static final DeferredHolder<CriterionTrigger<?>, FeatureUnlockedTrigger> FEATURE_UNLOCKED =
            TRIGGERS.register("feature_unlocked", FeatureUnlockedTrigger::new);

    public static final DeferredHolder<CriterionTrigger<?>, RitualOfferedTrigger> RITUAL_OFFERED =
            TRIGGERS.register("ritual_offered", RitualOfferedTrigger::new);

    public static final DeferredHolder<CriterionTrigger<?>, RitePerformedTrigger> RITE_PERFORMED =
            TRIGGERS.register("rite_performed", RitePerformedTrigger::new);
}
