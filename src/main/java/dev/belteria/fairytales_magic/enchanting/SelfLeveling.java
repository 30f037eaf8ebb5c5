package dev.belteria.fairytales_magic.enchanting;

import dev.belteria.fairytales_magic.api.content.FairytaleEnchantments;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** An enchantment tagged {@link FairytaleEnchantments#SELF_LEVELING} may not come out of an
 *  operation above its previous level (at least 1); anything higher is pulled back down. */
public final class SelfLeveling {
	/**
	 * Caps each self-leveling enchantment at its level before, or 1 if it wasn't there. Example: 2
	 * before and 4 after becomes 2; absent before and 3 after becomes 1.
	 */
	public static void enforcePace(ItemStack before, ItemStack result) {
		ItemEnchantments after = enchantmentsOf(result);
		if (after.isEmpty()) {
			return;
		}
		ItemEnchantments old = enchantmentsOf(before);
		List<Holder<Enchantment>> outpaced = after.keySet().stream()
				.filter(enchantment -> enchantment.is(FairytaleEnchantments.SELF_LEVELING))
				.filter(enchantment -> after.getLevel(enchantment) > Math.max(1, old.getLevel(enchantment)))
				.toList();
		if (!outpaced.isEmpty()) {
			EnchantmentHelper.updateEnchantments(result, mutable ->
					outpaced.forEach(enchantment -> mutable.set(enchantment, Math.max(1, old.getLevel(enchantment)))));
		}
	}

	/** Applied first; an enchanted book keeps its levels in the stored set instead. */
	private static ItemEnchantments enchantmentsOf(ItemStack stack) {
		ItemEnchantments applied = stack.getTagEnchantments();
		return applied.isEmpty()
				? stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY) : applied;
	}

	private SelfLeveling() {}
}
