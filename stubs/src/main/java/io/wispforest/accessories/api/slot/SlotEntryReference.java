// Stand-in for Accessories' io.wispforest.accessories.api.slot.SlotEntryReference.
package io.wispforest.accessories.api.slot;

import net.minecraft.world.item.ItemStack;

/** An equipped accessory and the slot it is in. */
public record SlotEntryReference(String slot, ItemStack stack) {
}
