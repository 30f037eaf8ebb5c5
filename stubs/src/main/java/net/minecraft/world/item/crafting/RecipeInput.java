// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeInput.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/** What a recipe is matched against. */
public interface RecipeInput {
    ItemStack getItem(int index);
}
