package dev.belteria.fairytales_magic.event;

import dev.belteria.fairytales_magic.api.rule.ItemRules;
import dev.belteria.fairytales_magic.enchanting.LimitedEnchantmentGroups;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

/**
 * Refuses anvil combinations whose right-hand item carries limited enchantments that either the
 * left-hand item may not bear, or that would push the merged result past its group limits.
 */
@EventBusSubscriber(modid = "fairytales_magic")
public final class AnvilEnchantmentLimitHandler {

    private AnvilEnchantmentLimitHandler() {}

    /**
     * Limited enchantments are those reported by LimitedEnchantmentGroups.heldBy; when the right
     * item carries none, the anvil result is left untouched.
     */
    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        Set<Holder<Enchantment>> offered = LimitedEnchantmentGroups.heldBy(event.getRight());
        // Ordinary repairs and renames with an unenchanted right item end here and never reach the
        // rule checks.
        if (offered.isEmpty()) return;
        // An offered enchantment the left item is not allowed to carry blocks the merge outright.
        if (offered.stream().anyMatch(e -> ItemRules.denies(event.getLeft(), e))) {
            event.setCanceled(true);
            return;
        }
        // Otherwise refuse only when the merged enchantments would exceed their group limits.
        var existing = LimitedEnchantmentGroups.heldBy(event.getLeft());
        // Only the limited enchantments on both items are compared; canceling the event leaves the
        // anvil without a result.
        if (LimitedEnchantmentGroups.mergeExceeds(existing, offered)) {
            event.setCanceled(true);
        }
    }
}
