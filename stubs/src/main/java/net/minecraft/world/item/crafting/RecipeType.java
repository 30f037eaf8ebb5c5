// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeType.
package net.minecraft.world.item.crafting;

/** A kind of recipe, by its data type id. */
public record RecipeType<T extends Recipe<?>>(String id) {
    public static final RecipeType<SmeltingRecipe> SMELTING = new RecipeType<>("minecraft:smelting");
}
