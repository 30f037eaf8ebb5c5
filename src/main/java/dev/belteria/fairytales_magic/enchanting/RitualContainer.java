package dev.belteria.fairytales_magic.enchanting;

import dev.belteria.fairytales_magic.api.ritual.TableRitual;
import dev.belteria.fairytales_magic.api.ritual.TableRituals;
import dev.belteria.fairytales_magic.registry.ModAttachments;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.attachment.IAttachmentHolder;

/** The six ritual slots. Each slot accepts only the matching offering of the ritual for the
 *  table's next rank. */
public class RitualContainer extends TableContainer {
	public static final int SIZE = 6;

	public RitualContainer(IAttachmentHolder holder) {
		super(holder, ModAttachments.TABLE_RITUAL, SIZE);
	}

	@Override
	public boolean canPlaceItem(int slot, ItemStack stack) {
		// Offerings come from the ritual for the next rank. With no ritual for that rank every
		// slot refuses, and so do slots past the ritual's offering count.
		TableRitual step = TableRituals.forRank(TablePool.rank(table) + 1);
		return step != null && slot < step.offerings().size()
				&& step.offerings().get(slot).match().test(stack);
	}
}
