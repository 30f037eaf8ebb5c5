package dev.belteria.fairytales_magic.event;

import dev.belteria.fairytales_magic.api.content.FairytaleEnchantments;
import dev.belteria.fairytales_magic.api.util.Enchants;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

/**
 * Fire Touch: drops from a block broken with the enchantment are replaced by their
 * {@link RecipeType#SMELTING} result, scaled by the drop's count. Drops with no smelting
 * recipe stay as they are.
 */
@EventBusSubscriber(modid = "fairytales_magic")
public final class FireTouchEventHandler {

    @SubscribeEvent
    public static void onBlockDrops(BlockDropsEvent event) {
        // Drops from blocks broken by anything other than a server player are left as they are.
        if (!(event.getBreaker() instanceof ServerPlayer player)) return;
        // The enchantment level is taken from the event's tool. The damage below looks at the main
        // hand separately.
        if (Enchants.grantedLevel(event.getTool(), FairytaleEnchantments.FIRE_TOUCH) <= 0) return;

        ServerLevel level = event.getLevel();
        for (ItemEntity drop : event.getDrops()) {
            ItemStack smelted = smelt(level, drop.getItem());
            // An empty result means there is no smelting recipe or it produces nothing, so the raw
            // drop is kept.
            if (!smelted.isEmpty()) drop.setItem(smelted);
        }
        // The main-hand item takes one extra point of damage if it carries Fire Touch itself.
        ItemStack held = player.getMainHandItem();
        if (Enchants.has(held, FairytaleEnchantments.FIRE_TOUCH)) {
            held.hurtAndBreak(1, level, player,
                    item -> player.onEquippedItemBroken(item, EquipmentSlot.MAINHAND));
        }
    }

    private static ItemStack smelt(ServerLevel level, ItemStack input) {
        return level.getRecipeManager()
                .getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(input), level)
                .map(holder -> {
                    ItemStack result = holder.value().getResultItem(level.registryAccess());
                    if (result.isEmpty()) return ItemStack.EMPTY;
                    ItemStack out = result.copy();
                    // Scales by the drop's count. For example, a 1-item recipe result and a drop
                    // of 3 give 3 items. The product is not capped at the max stack size.
                    out.setCount(result.getCount() * input.getCount());
                    return out;
                })
                .orElse(ItemStack.EMPTY);
    }

    private FireTouchEventHandler() {}
}
