/*
 * Event that gives listeners the item being enchanted, the table level and the bookshelf power as
 * fixed values, plus a candidate list they may change.
 */
package dev.belteria.fairytales_magic.api.event;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.bus.api.Event;

/**
 * Carries the enchanting-table candidate list; listeners may add, remove, or
 * reorder entries in the live list.
 */
public class GatherTableCandidatesEvent extends Event {
    private final ItemStack stack;
    private final int tableLevel;
    private final float bookshelfPower;
    private final List<Holder<Enchantment>> candidates;

    public GatherTableCandidatesEvent(ItemStack stack, int tableLevel, float bookshelfPower,
                                      List<Holder<Enchantment>> candidates) {
        this.stack = stack;
        this.tableLevel = tableLevel;
        this.bookshelfPower = bookshelfPower;
        // Stores the caller's list itself, so listener edits are visible to the code that posted
        // the event. The list must be mutable, or those edits throw.
        this.candidates = candidates;
    }

    public ItemStack getStack() {
        return stack;
    }

    public int getTableLevel() {
        return tableLevel;
    }

    public float getBookshelfPower() {
        return bookshelfPower;
    }

    /**
     * Returns the same list instance every time, so any change made through it changes the
     * candidates directly.
     */
    public List<Holder<Enchantment>> getCandidates() {
        return candidates;
    }
}
