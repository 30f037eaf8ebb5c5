// Stand-in for NeoForge's net.neoforged.neoforge.items.wrapper.InvWrapper.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

/** A container as an item handler; insertion asks the container's {@code canPlaceItem}. */
public class InvWrapper implements IItemHandlerModifiable {
    private final Container container;

    public InvWrapper(Container container) {
        this.container = container;
    }

    @Override
    public int getSlots() {
        return container.getContainerSize();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return container.getItem(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || !container.canPlaceItem(slot, stack)) return stack;
        ItemStack held = container.getItem(slot);
        if (!held.isEmpty() && !ItemStack.isSameItemSameComponents(held, stack)) return stack;
        int limit = Math.min(getSlotLimit(slot), stack.getMaxStackSize());
        int moved = Math.min(limit - held.getCount(), stack.getCount());
        if (moved <= 0) return stack;
        if (!simulate) {
            // Unlike NeoForge's InvWrapper, which then calls the container's setChanged, this stub
            // writes the slot without it; extractItem below likewise skips that call.
            container.setItem(slot, held.isEmpty() ? stack.copyWithCount(moved) : held.copyWithCount(held.getCount() + moved));
        }
        return stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack held = container.getItem(slot);
        if (held.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        if (simulate) return held.copyWithCount(Math.min(amount, held.getCount()));
        return container.removeItem(slot, amount);
    }

    @Override
    public int getSlotLimit(int slot) {
        return container.getMaxStackSize();
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return container.canPlaceItem(slot, stack);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        container.setItem(slot, stack);
    }
}
