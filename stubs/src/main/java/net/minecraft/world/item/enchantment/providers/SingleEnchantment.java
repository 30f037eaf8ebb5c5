// Stand-in for Minecraft's net.minecraft.world.item.enchantment.providers.SingleEnchantment.
package net.minecraft.world.item.enchantment.providers;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** Adds one enchantment at a fixed level: {"enchantment": id, "level": n}. */
public record SingleEnchantment(Holder<Enchantment> enchantment, int level) implements EnchantmentProvider {
    public static final Codec<SingleEnchantment> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            RegistryFixedCodec.create(Registries.ENCHANTMENT).fieldOf("enchantment").forGetter(SingleEnchantment::enchantment),
            Codec.intRange(1, 255).fieldOf("level").forGetter(SingleEnchantment::level)
    ).apply(instance, SingleEnchantment::new));

    @Override
    public void enchant(ItemStack stack, ItemEnchantments.Mutable enchantments, RandomSource random, DifficultyInstance difficulty) {
        // The fixed level is added as is. Minecraft samples an int provider and clamps the result
        // to the enchantment's minimum and maximum level.
        enchantments.upgrade(enchantment, level);
    }
}
