/*
 * Checks the mod's advancement triggers against test advancements under fairytales_magic_test, one
 * per trigger. Each trigger is first fired with a value its criterion rejects, which must leave
 * every test advancement undone, then with the value it asks for, which must complete each. The
 * second test records every collectible enchantment as learned and expects the collector
 * advancement to finish only when the last one is recorded. Both tests get their player from
 * GAME.join.
 */
package dev.belteria.fairytales_magic.api.advancement;

import static dev.belteria.fairytales_magic.TestGame.GAME;
import static dev.belteria.fairytales_magic.TestGame.enchantment;
import static dev.belteria.fairytales_magic.TestGame.level;
import static dev.belteria.fairytales_magic.TestGame.triggered;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.belteria.fairytales_magic.FairyTalesMagic;
import dev.belteria.fairytales_magic.api.content.FairytaleEnchantments;
import dev.belteria.fairytales_magic.event.FairytaleAdvancements;

import java.util.List;

import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.enchantment.Enchantment;

import org.junit.jupiter.api.Test;

class AdvancementTest {
    /**
     * Each name is the path of one test advancement, in the same order as the calls in fire.
     */
    private static final List<String> TRIGGERS = List.of("table_level", "enchantment_learned", "feature_unlocked", "ritual_offered", "rite_performed");

    /** Fires each trigger with the value its test advancement asks for, or with another one. */
    private static void fire(ServerPlayer player, boolean matching) {
        // Only the value 2 matches the table level criterion; 1 is the rejected case.
        FairytaleTriggers.TABLE_LEVEL.get().trigger(player, matching ? 2 : 1, 0);
        FairytaleTriggers.ENCHANTMENT_LEARNED.get().trigger(player, enchantment(matching ? "minecraft:mending" : "minecraft:sharpness"));
        FairytaleTriggers.FEATURE_UNLOCKED.get().trigger(player, matching ? "disenchant" : "targeting");
        FairytaleTriggers.RITUAL_OFFERED.get().trigger(player, matching ? 1 : 2);
        FairytaleTriggers.RITE_PERFORMED.get().trigger(player, ResourceLocation.parse(matching ? "fairytales_magic_test:polish" : "fairytales_magic_test:other"));
    }

    @Test
    void eachTriggerMeetsOnlyTheCriteriaWhoseConditionsMatch() {
        ServerPlayer player = GAME.join();
        // Non-matching values go first, so a trigger that completed on any value would fail the
        // assertFalse below.
        fire(player, false);
        TRIGGERS.forEach(name -> assertFalse(triggered(player, name), name));
        // The root advancement already reads as done here, before any matching value has been
        // fired.
        assertTrue(player.getAdvancements().getOrStartProgress(GAME.server.getAdvancements().get(FairyTalesMagic.id("magic/root"))).isDone());
        fire(player, true);
        TRIGGERS.forEach(name -> assertTrue(triggered(player, name), name));
    }

    @Test
    void theCollectorCompletesOnceEveryCollectibleEnchantmentIsLearned() {
        ServerPlayer player = GAME.join();
        List<Holder<Enchantment>> collectible = level().registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                .getTag(FairytaleEnchantments.COLLECTIBLE).orElseThrow().contents();
        AdvancementProgress collector = player.getAdvancements().getOrStartProgress(
                GAME.server.getAdvancements().get(FairyTalesMagic.id("magic/fairy_tale_collector")));
        // Every entry but the first is recorded, leaving exactly one missing; this needs the tag
        // to hold at least two enchantments to show anything.
        collectible.subList(1, collectible.size()).forEach(holder -> FairytaleAdvancements.recordLearned(player, holder));
        assertFalse(collector.isDone());
        // Recording the remaining first entry is what completes the collector.
        FairytaleAdvancements.recordLearned(player, collectible.get(0));
        assertTrue(collector.isDone());
    }
}
