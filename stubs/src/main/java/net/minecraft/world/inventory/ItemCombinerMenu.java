// Stand-in for Minecraft's net.minecraft.world.inventory.ItemCombinerMenu.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A menu that forms a result from two inputs: slots 0 and 1 take the inputs, slot 2 holds the
 * result, then come the player's 27 inventory slots and the hotbar.
 */
public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final Container inputSlots = new SimpleContainer(2) {
        @Override
        public void setChanged() {
            super.setChanged();
            slotsChanged(this);
        }
    };
    protected final Container resultSlots = new SimpleContainer(1);
    protected final Player player;

    protected ItemCombinerMenu(@Nullable MenuType<?> menuType, int containerId, Inventory inventory) {
        super(menuType, containerId);
        this.player = inventory.player;
        addSlot(new Slot(inputSlots, 0, 27, 47));
        addSlot(new Slot(inputSlots, 1, 76, 47));
        addSlot(new Slot(resultSlots, 0, 134, 47) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player taker, ItemStack stack) {
                ItemCombinerMenu.this.onTake(taker, stack);
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column, 8 + column * 18, 142));
    }

    /** Puts what the inputs make (or nothing) in the result slot. */
    protected abstract void createResult();

    /** The player took the result. */
    protected abstract void onTake(Player player, ItemStack stack);

    /** A change to the inputs forms the result again. */
    @Override
    public void slotsChanged(Container container) {
        if (container == inputSlots) createResult();
        super.slotsChanged(container);
    }

    /** Shift-click: the inputs and the result go to the player's slots, the player's to the inputs. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        ItemStack stack = slot.getItem();
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack moved = stack.copy();
        if (!(index < 3 ? moveItemStackTo(stack, 3, slots.size(), true) : moveItemStackTo(stack, 0, 2, false))) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, moved);
        return moved;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    /** The inputs go back to the player. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        clearContainer(player, inputSlots);
    }
}
