// Stand-in for Minecraft's net.minecraft.world.item.trading.ItemCost.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** What a trade asks for: an item and a count. */
public record ItemCost(ItemLike item, int count) {
    public ItemCost(ItemLike item) {
        this(item, 1);
    }

    public ItemStack itemStack() {
        return new ItemStack(item, count);
    }
}
