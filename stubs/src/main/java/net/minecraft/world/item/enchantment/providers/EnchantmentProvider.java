// Stand-in for Minecraft's net.minecraft.world.item.enchantment.providers.EnchantmentProvider.
package net.minecraft.world.item.enchantment.providers;

import com.mojang.serialization.Codec;

import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** Enchants equipment a mob spawns with or a trader sells; read from data. */
public interface EnchantmentProvider {
    Codec<EnchantmentProvider> DIRECT_CODEC = SingleEnchantment.CODEC.xmap(single -> single, provider -> (SingleEnchantment) provider);

    void enchant(ItemStack stack, ItemEnchantments.Mutable enchantments, RandomSource random, DifficultyInstance difficulty);
}
