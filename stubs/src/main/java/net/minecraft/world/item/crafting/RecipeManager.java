// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeManager.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.level.Level;

/** The loaded recipes, by type. */
public class RecipeManager {
    private final Map<RecipeType<?>, List<RecipeHolder<?>>> byType;

    public RecipeManager(Map<RecipeType<?>, List<RecipeHolder<?>>> byType) {
        this.byType = Map.copyOf(byType);
    }

    /** The first recipe of the type that matches the input. */
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return byType.getOrDefault(type, List.of()).stream()
                .map(holder -> (RecipeHolder<T>) holder)
                .filter(holder -> holder.value().matches(input, level))
                .findFirst();
    }
}
