// Stand-in for Minecraft's net.minecraft.world.inventory.ContainerSynchronizer.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** Sends a server menu's changes to its client copy. */
public interface ContainerSynchronizer {
    void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack);

    void sendDataChange(AbstractContainerMenu menu, int id, int value);
}
