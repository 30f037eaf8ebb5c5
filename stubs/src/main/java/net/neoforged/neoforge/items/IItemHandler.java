// Stand-in for NeoForge's net.neoforged.neoforge.items.IItemHandler.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

/** Slots that machines (hoppers, pipes) insert into and extract from. */
public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Inserts what fits; returns the remainder. {@code simulate} changes nothing. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    ItemStack extractItem(int slot, int amount, boolean simulate);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);
}
