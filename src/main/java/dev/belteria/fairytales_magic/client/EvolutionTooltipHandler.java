/*
 * Adds one blue tooltip line to any hovered stack carrying the Evolution enchantment, stating its
 * percentage boost at the stack's level. The handler reads the level, turns the evolution event
 * handler's bonus into a percentage, and picks a translation key by item class, passing the
 * percentage to that key as its argument.
 */
package dev.belteria.fairytales_magic.client;

import dev.belteria.fairytales_magic.api.content.FairytaleEnchantments;
import dev.belteria.fairytales_magic.api.util.Enchants;
import dev.belteria.fairytales_magic.event.EvolutionEventHandler;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Explains {@link FairytaleEnchantments#EVOLUTION} on the hovered item: one blue
 * line announcing the percentage boost at the stack's level. The percentage is
 * formatted from {@link EvolutionEventHandler#bonus}; the wording differs by
 * item category (armor, tool, weapon or generic).
 */
@EventBusSubscriber(modid = "fairytales_magic", value = Dist.CLIENT)
public final class EvolutionTooltipHandler {
    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        int level = Enchants.level(stack, FairytaleEnchantments.EVOLUTION);
        // Stacks without Evolution get no line.
        if (level < 1) {
            return;
        }
        // Locale.ROOT keeps the decimal point a dot whatever the player's locale. The fraction is
        // scaled to a percent with one decimal, so a bonus of 0.125 shows as 12.5.
        String percent = String.format(Locale.ROOT, "%.1f", EvolutionEventHandler.bonus(level) * 100.0F);
        event.getToolTip().add(Component.translatable(bonusKey(stack.getItem()), percent)
                .withStyle(ChatFormatting.BLUE));
    }

    /** The boost wording for this item category. */
    private static String bonusKey(Item item) {
        // Checks run in this order and the first match wins; an item outside these classes falls
        // through to the generic wording.
        if (item instanceof ArmorItem) {
            return "tooltip.fairytales_magic.evolution.armor";
        }
        if (item instanceof DiggerItem) {
            return "tooltip.fairytales_magic.evolution.tool";
        }
        if (item instanceof SwordItem || item instanceof TridentItem
                || item instanceof ProjectileWeaponItem) {
            return "tooltip.fairytales_magic.evolution.weapon";
        }
        return "tooltip.fairytales_magic.evolution.generic";
    }

    private EvolutionTooltipHandler() {}
}
