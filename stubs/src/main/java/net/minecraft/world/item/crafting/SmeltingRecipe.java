// Stand-in for Minecraft's net.minecraft.world.item.crafting.SmeltingRecipe.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A furnace recipe: {"ingredient": {"item"|"tag"}, "result": stack}. */
public record SmeltingRecipe(Ingredient ingredient, ItemStack result) implements Recipe<SingleRecipeInput> {
    /**
     * Only ingredient and result are read; Minecraft's codec also takes group, category,
     * experience and cooking time.
     */
    public static final Codec<SmeltingRecipe> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Ingredient.CODEC.fieldOf("ingredient").forGetter(SmeltingRecipe::ingredient),
            ItemStack.CODEC.fieldOf("result").forGetter(SmeltingRecipe::result)
    ).apply(instance, SmeltingRecipe::new));

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return ingredient.test(input.item());
    }

    @Override
    public ItemStack getResultItem(RegistryAccess registries) {
        return result;
    }
}
