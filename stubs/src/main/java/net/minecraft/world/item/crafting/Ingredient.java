// Stand-in for Minecraft's net.minecraft.world.item.crafting.Ingredient.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A recipe input: {"item": id} or {"tag": id}. */
public record Ingredient(Optional<Holder<Item>> item, Optional<TagKey<Item>> tag) implements Predicate<ItemStack> {
    /**
     * Reads only a single object and accepts one with neither key or both keys, unlike Minecraft,
     * whose codec also takes a list and rejects such objects.
     */
    public static final Codec<Ingredient> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BuiltInRegistries.ITEM.holderByNameCodec().optionalFieldOf("item").forGetter(Ingredient::item),
            TagKey.codec(Registries.ITEM).optionalFieldOf("tag").forGetter(Ingredient::tag)
    ).apply(instance, Ingredient::new));

    @Override
    public boolean test(ItemStack stack) {
        return item.map(holder -> stack.is(holder.value())).orElse(false) || tag.map(stack::is).orElse(false);
    }
}
