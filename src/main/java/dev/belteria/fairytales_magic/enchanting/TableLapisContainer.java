/*
 * Holds the enchanting table's single lapis slot, whose contents are loaded from and saved back to
 * the table's lapis attachment, and accepts only lapis lazuli.
 */
package dev.belteria.fairytales_magic.enchanting;

import dev.belteria.fairytales_magic.registry.ModAttachments;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.attachment.IAttachmentHolder;

/** The single lapis slot; accepts only lapis lazuli. */
public class TableLapisContainer extends TableContainer {
	public TableLapisContainer(IAttachmentHolder holder) {
		super(holder, ModAttachments.TABLE_LAPIS, 1);
	}

	@Override
	public boolean canPlaceItem(int slot, ItemStack stack) {
		// The slot index is ignored because this container has only slot 0.
		return stack.is(Items.LAPIS_LAZULI);
	}
}
