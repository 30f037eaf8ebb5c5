// Stand-in for Minecraft's net.minecraft.advancements.critereon.ItemPredicate.
package net.minecraft.advancements.critereon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Matches stacks: {"items": id, #tag or [ids], "count": bounds}. */
public record ItemPredicate(Optional<HolderSet<Item>> items, MinMaxBounds.Ints count) implements Predicate<ItemStack> {
    /**
     * Only items and count are read and tested here; Minecraft's item predicate also checks data
     * components and sub-predicates.
     */
    public static final Codec<ItemPredicate> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            RegistryCodecs.homogeneousList(Registries.ITEM).optionalFieldOf("items").forGetter(ItemPredicate::items),
            MinMaxBounds.Ints.CODEC.optionalFieldOf("count", MinMaxBounds.Ints.ANY).forGetter(ItemPredicate::count)
    ).apply(instance, ItemPredicate::new));

    @Override
    public boolean test(ItemStack stack) {
        return items.map(set -> set.contains(stack.getItemHolder())).orElse(true) && count.matches(stack.getCount());
    }
}
