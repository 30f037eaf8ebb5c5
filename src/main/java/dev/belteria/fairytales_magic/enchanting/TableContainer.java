package dev.belteria.fairytales_magic.enchanting;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;

/**
 * The base of the enchanting-table containers. A plain {@link SimpleContainer} in shape, but the
 * slot data lives in an attachment on the table: contents are read from it at construction and,
 * on the server, written back in {@link #setChanged}.
 */
public abstract class TableContainer extends SimpleContainer {
	protected final EnchantingTableBlockEntity table;
	private final Supplier<AttachmentType<ItemContainerContents>> attachment;
	private boolean writing;
	/** True while the constructor loads the stored slots. */
	private boolean loading;

	protected TableContainer(IAttachmentHolder holder, Supplier<AttachmentType<ItemContainerContents>> attachment, int size) {
		super(size);
		// The holder must be an enchanting-table block entity; anything else fails this cast.
		this.table = (EnchantingTableBlockEntity) holder;
		this.attachment = attachment;

		// Copy, never alias.
		ItemContainerContents saved = table.getData(attachment);
		// The guard is held during loading so the setItem calls don't write the attachment back.
		this.writing = true;
		this.loading = true;
		// Saved slots beyond size are dropped; slots with no saved entry stay empty.
		for (int i = 0; i < Math.min(size, saved.getSlots()); i++) {
			setItem(i, saved.getStackInSlot(i).copy());
		}
		this.loading = false;
		this.writing = false;
	}

	/** Whether the current {@link #setItem} call is part of loading the stored slots. */
	protected final boolean isLoading() {
		return loading;
	}

	/** Runs inside {@link #setChanged} BEFORE the contents serialize -- the hook point for
	 *  processing a write (the reveal) so the processed state is what gets saved. */
	protected void onSaving(Level level) {}

	/** Runs after the serialized state is set on the block entity. */
	protected void onSaved() {}

	@Override
	public void setChanged() {
		super.setChanged(); // Notify listeners.
		// Re-entrant calls during a save, such as the reveal's setItem, return here.
		if (writing) {
			return;
		}
		Level level = table.getLevel();
		// Only the server writes the attachment.
		if (level == null || level.isClientSide()) {
			return;
		}

		writing = true;
		try {
			onSaving(level);
			// Serialized after onSaving so whatever that hook changed is included.
			table.setData(attachment.get(), ItemContainerContents.fromItems(List.copyOf(getItems())));
			table.setChanged();
			onSaved();
		} finally {
			// Clears the guard even if a hook throws, so later saves aren't suppressed.
			writing = false;
		}
	}
}
