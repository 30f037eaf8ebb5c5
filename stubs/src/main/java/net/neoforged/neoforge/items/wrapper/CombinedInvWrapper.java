// Stand-in for NeoForge's net.neoforged.neoforge.items.wrapper.CombinedInvWrapper.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

/** Several handlers as one, their slots numbered one after another. */
public class CombinedInvWrapper implements IItemHandlerModifiable {
    private final IItemHandlerModifiable[] handlers;

    public CombinedInvWrapper(IItemHandlerModifiable... handlers) {
        this.handlers = handlers;
    }

    /**
     * A negative slot passes the first check and reaches the first handler unchanged, while
     * NeoForge's wrapper treats it as an empty slot.
     */
    private int handlerIndex(int slot) {
        for (int i = 0; i < handlers.length; i++) {
            if (slot < handlers[i].getSlots()) return i;
            slot -= handlers[i].getSlots();
        }
        return -1;
    }

    private int localSlot(int slot) {
        for (IItemHandlerModifiable handler : handlers) {
            if (slot < handler.getSlots()) return slot;
            slot -= handler.getSlots();
        }
        return slot;
    }

    @Override
    public int getSlots() {
        // Slot counts are read from the handlers on every call here, where NeoForge's wrapper
        // counts them once at construction.
        int slots = 0;
        for (IItemHandlerModifiable handler : handlers) slots += handler.getSlots();
        return slots;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        int index = handlerIndex(slot);
        return index < 0 ? ItemStack.EMPTY : handlers[index].getStackInSlot(localSlot(slot));
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        int index = handlerIndex(slot);
        return index < 0 ? stack : handlers[index].insertItem(localSlot(slot), stack, simulate);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        int index = handlerIndex(slot);
        return index < 0 ? ItemStack.EMPTY : handlers[index].extractItem(localSlot(slot), amount, simulate);
    }

    @Override
    public int getSlotLimit(int slot) {
        int index = handlerIndex(slot);
        return index < 0 ? 0 : handlers[index].getSlotLimit(localSlot(slot));
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        int index = handlerIndex(slot);
        return index >= 0 && handlers[index].isItemValid(localSlot(slot), stack);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        int index = handlerIndex(slot);
        if (index >= 0) handlers[index].setStackInSlot(localSlot(slot), stack);
    }
}
