/*
 * Names the knob ids that ItemRules.tune and ItemRules.rolls are asked about, each built through
 * FairyTalesMagic.id so rules can match on them.
 */
package dev.belteria.fairytales_magic.api.rule;

import dev.belteria.fairytales_magic.FairyTalesMagic;

import net.minecraft.resources.ResourceLocation;

/** Ids of the values item rules may tune or roll. */
public final class Knobs {

    public static final ResourceLocation HOMING_SEEK =
            FairyTalesMagic.id("homing_seek");

    public static final ResourceLocation HOMING_TURN =
            FairyTalesMagic.id("homing_turn");

    public static final ResourceLocation TWIN_CATCH =
            FairyTalesMagic.id("twin_catch");

    private Knobs() {}
}
