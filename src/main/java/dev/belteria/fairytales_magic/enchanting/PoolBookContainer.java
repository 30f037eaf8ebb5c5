package dev.belteria.fairytales_magic.enchanting;

import dev.belteria.fairytales_magic.book.EnchantedBooks;
import dev.belteria.fairytales_magic.config.FairytaleConfig;
import dev.belteria.fairytales_magic.network.TableLevelSync;
import dev.belteria.fairytales_magic.registry.ModAttachments;
import dev.belteria.fairytales_magic.registry.ModItems;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.attachment.IAttachmentHolder;

/** The table's book shelf: six pages of eighteen slots, with every drop filtered through
 *  {@link TablePool#addsNewEnchantment} -- only books adding an enchantment the table hasn't
 *  unlocked yet are accepted. Unknown tomes on the shelf are revealed whenever it is saved. */
public class PoolBookContainer extends TableContainer {
	public static final int PAGE_SIZE = 18;
	public static final int MAX_PAGES = 6;
	public static final int SIZE = PAGE_SIZE * MAX_PAGES;

	/** Set when a save revealed a tome; cleared by {@link #drainDecoded}. */
	private boolean decoded;
	/** Stored enchantments of books placed since the last drain; loading from the attachment doesn't count. */
	private final Set<Holder<Enchantment>> arrived = new LinkedHashSet<>();
	/** Tick-memoized {@link TablePool#unlockedAt}. Invalidated explicitly by {@link #setChanged}. */
	private long unlockedTick = Long.MIN_VALUE;
	private Set<Holder<Enchantment>> unlockedCache = Set.of();

	public PoolBookContainer(IAttachmentHolder holder) {
		super(holder, ModAttachments.TABLE_BOOKS, SIZE);
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		super.setItem(slot, stack);
		// Loading from the attachment also goes through setItem; those books are not new arrivals.
		if (isLoading()) {
			return;
		}
		// Records every stored enchantment of the placed book, unlocked or not; books placed by
		// the reveal land here too.
		arrived.addAll(stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY).keySet());
	}

	@Override
	public boolean canPlaceItem(int slot, ItemStack stack) {
		Level level = table.getLevel();
		// Without a level the unlock set can't be computed, so nothing is accepted. Like
		// TablePool.depositBook, only the pages the menu shows take books.
		return stack.is(Items.ENCHANTED_BOOK) && level != null && slot < FairytaleConfig.POOL_PAGES.get() * PAGE_SIZE
				&& TablePool.addsNewEnchantment(unlockedNow(level), stack, level.registryAccess());
	}

	/** The cached unlock set for this tick. */
	private Set<Holder<Enchantment>> unlockedNow(Level level) {
		// Placement may be asked many times per tick; the unlock set is computed at most once per
		// game tick unless setChanged clears it.
		if (level.getGameTime() != unlockedTick) {
			unlockedTick = level.getGameTime();
			unlockedCache = TablePool.unlockedAt(table);
		}
		return unlockedCache;
	}

	@Override
	public void setChanged() { // Explicit writes (the reveal) must drop the unlock memo; item
		unlockedTick = Long.MIN_VALUE; // changes route through here too, so no stale cache survives.
		super.setChanged();
	}

	@Override
	protected void onSaving(Level level) {
		// Runs before serialization, so the revealed books are what gets saved.
		revealTomes(level);
	}

	@Override
	protected void onSaved() {
		TableLevelSync.sync(table);
		TableLevelSync.pulseObservers(table);
	}

	/** Returns (and clears) whether a save revealed a tome. */
	public boolean drainDecoded() {
		boolean was = decoded;
		decoded = false;
		return was;
	}

	/** The enchantments that arrived on the shelves since the last drain. */
	public List<Holder<Enchantment>> drainArrived() {
		List<Holder<Enchantment>> drained = List.copyOf(arrived);
		arrived.clear();
		return drained;
	}

	/** Replaces each unknown tome on the shelves with a book of a random enchantment not yet unlocked. */
	private void revealTomes(Level level) {
		for (int slot = 0; slot < getContainerSize(); slot++) {
			if (!getItem(slot).is(ModItems.UNKNOWN_TOME.get())) {
				continue;
			}
			final int tomeSlot = slot;
			Set<Holder<Enchantment>> alreadyUnlocked = TablePool.unlockedAt(table);
			// When nothing is revealable the tome stays in its slot and decoded is left as it was.
			EnchantedBooks.randomRevealable(
					level.registryAccess(), level.getRandom(), alreadyUnlocked).ifPresent(holder -> {
				decoded = true;
				// This runs while the save guard is set, so it doesn't start a nested save; the
				// surrounding save writes it.
				setItem(tomeSlot, EnchantedBooks.revealedBook(holder));
				level.playSound(null, table.getBlockPos(), SoundEvents.BOOK_PAGE_TURN,
						SoundSource.BLOCKS, 1.0F, 1.0F);
			});
		}
	}
}
