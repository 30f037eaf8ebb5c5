/*
 * Checks that both random enchantment rolls and enchantment providers keep a diamond sword within
 * its group limit. A bare sword can roll Bane of Arthropods, but a sword already holding Sharpness
 * and Smite gets nothing from the same roll. A test provider that adds Smite to a sword holding
 * Sharpness 5 and Bane 3 ends with exactly two enchantments: Smite at 5, and no Bane.
 */
package dev.belteria.fairytales_magic.enchanting;

import static dev.belteria.fairytales_magic.TestGame.enchanted;
import static dev.belteria.fairytales_magic.TestGame.enchantment;
import static dev.belteria.fairytales_magic.TestGame.level;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.junit.jupiter.api.Test;

class EnchantmentHelperMixinTest {
    @Test
    void vanillaRollsAndProvidersNeverLeaveMoreThanTheGroupLimitOnAnItem() {
        Holder<Enchantment> bane = enchantment("minecraft:bane_of_arthropods");
        RandomSource random = level().getRandom();
        // With Bane as the only candidate and 30 levels, the roll on a clean sword picks it, so
        // Bane itself is eligible for this item.
        assertEquals(bane, EnchantmentHelper.selectEnchantment(random, new ItemStack(Items.DIAMOND_SWORD), 30, Stream.of(bane)).get(0).enchantment);
        ItemStack sword = enchanted(Items.DIAMOND_SWORD, "minecraft:sharpness", 1);
        sword.enchant(enchantment("minecraft:smite"), 1);
        // The same candidate and random source, but two group members are already on the sword.
        // The expected empty list means the roll adds no third member.
        assertEquals(List.of(), EnchantmentHelper.selectEnchantment(random, sword, 30, Stream.of(bane)));

        ItemStack provided = enchanted(Items.DIAMOND_SWORD, "minecraft:sharpness", 5);
        provided.enchant(bane, 3);
        // The provider key is in the test namespace. The checks below expect Smite at 5 to replace
        // Bane, so the count stays at two.
        EnchantmentHelper.enchantItemFromProvider(provided, level().registryAccess(), ResourceKey.create(Registries.ENCHANTMENT_PROVIDER,
                ResourceLocation.parse("fairytales_magic_test:smite")), new DifficultyInstance(Difficulty.NORMAL), random);
        assertEquals(2, provided.getTagEnchantments().size());
        assertEquals(5, provided.getEnchantmentLevel(enchantment("minecraft:smite")));
        assertEquals(0, provided.getEnchantmentLevel(bane));
    }
}
