// Stand-in for Minecraft's net.minecraft.world.inventory.AnvilMenu.
package net.minecraft.world.inventory;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

/**
 * The anvil: merges the right input's enchantments into a copy of the left item (the same item, or
 * any item with an enchanted book). No renaming, repair or level cost.
 */
public class AnvilMenu extends ItemCombinerMenu {
    public AnvilMenu(int containerId, Inventory inventory) {
        super(MenuType.ANVIL, containerId, inventory);
    }

    /**
     * NeoForge's AnvilUpdateEvent comes first; cancelled, there is no result. Otherwise each offered
     * enchantment the left item supports and its others allow goes on: equal levels make the next
     * level, else the higher one, at most the maximum. None goes on, no result.
     */
    @Override
    protected void createResult() {
        ItemStack left = inputSlots.getItem(0);
        ItemStack right = inputSlots.getItem(1);
        resultSlots.setItem(0, ItemStack.EMPTY);
        if (left.isEmpty() || right.isEmpty()) return;
        if (NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(left, right, "", player)).isCanceled()) return;
        if (!right.is(left.getItem()) && !right.is(Items.ENCHANTED_BOOK)) return;
        ItemEnchantments offered = right.getOrDefault(EnchantmentHelper.getComponentType(right), ItemEnchantments.EMPTY);
        ItemStack result = left.copy();
        boolean[] applied = {false};
        EnchantmentHelper.updateEnchantments(result, mutable -> {
            for (Holder<Enchantment> enchantment : offered.keySet()) {
                boolean fits = (left.is(Items.ENCHANTED_BOOK) || left.supportsEnchantment(enchantment))
                        && mutable.keySet().stream().allMatch(other -> other.equals(enchantment)
                                || Enchantment.areCompatible(other, enchantment));
                int had = mutable.getLevel(enchantment);
                int level = offered.getLevel(enchantment);
                if (fits) {
                    applied[0] = true;
                    mutable.set(enchantment, Math.min(had == level ? level + 1 : Math.max(had, level),
                            enchantment.value().getMaxLevel()));
                }
            }
        });
        if (applied[0]) resultSlots.setItem(0, result);
    }

    /** Taking the result uses up both inputs. */
    @Override
    protected void onTake(Player player, ItemStack stack) {
        inputSlots.setItem(0, ItemStack.EMPTY);
        inputSlots.setItem(1, ItemStack.EMPTY);
    }
}
