// Stand-in for Minecraft's net.minecraft.world.item.enchantment.EnchantmentHelper.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.WeightedRandom;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.providers.EnchantmentProvider;

/** Rolling and writing enchantments: the enchanting table's maths and the component updates. */
public final class EnchantmentHelper {
    /** The component a stack keeps its enchantments in: stored ones on an enchanted book. */
    public static DataComponentType<ItemEnchantments> getComponentType(ItemStack stack) {
        return stack.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
    }

    public static ItemEnchantments updateEnchantments(ItemStack stack, Consumer<ItemEnchantments.Mutable> update) {
        DataComponentType<ItemEnchantments> type = getComponentType(stack);
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(stack.getOrDefault(type, ItemEnchantments.EMPTY));
        update.accept(mutable);
        ItemEnchantments result = mutable.toImmutable();
        stack.set(type, result);
        return result;
    }

    public static void setEnchantments(ItemStack stack, ItemEnchantments enchantments) {
        stack.set(getComponentType(stack), enchantments);
    }

    /**
     * The level a table row asks for: a roll of 1-8 plus half the shelves plus 0-shelves, then the
     * top row at least twice the shelves, the middle two thirds plus one, the bottom a third.
     */
    public static int getEnchantmentCost(RandomSource random, int row, int bookshelves, ItemStack stack) {
        if (stack.getItem().getEnchantmentValue() <= 0) return 0;
        int shelves = Math.min(bookshelves, 15);
        int base = random.nextInt(8) + 1 + (shelves >> 1) + random.nextInt(shelves + 1);
        if (row == 0) return Math.max(base / 3, 1);
        return row == 1 ? base * 2 / 3 + 1 : Math.max(base, shelves * 2);
    }

    /** Rolls enchantments for a level: one weighted pick, then more while a roll stays under the halving level. */
    public static List<EnchantmentInstance> selectEnchantment(RandomSource random, ItemStack stack, int level,
            Stream<Holder<Enchantment>> possible) {
        List<EnchantmentInstance> chosen = new ArrayList<>();
        int value = stack.getItem().getEnchantmentValue();
        if (value <= 0) return chosen;
        level += 1 + random.nextInt(value / 4 + 1) + random.nextInt(value / 4 + 1);
        float spread = (random.nextFloat() + random.nextFloat() - 1.0F) * 0.15F;
        level = Mth.clamp(Math.round(level + level * spread), 1, Integer.MAX_VALUE);
        List<EnchantmentInstance> candidates = getAvailableEnchantmentResults(level, stack, possible);
        if (candidates.isEmpty()) return chosen;
        WeightedRandom.getRandomItem(random, candidates).ifPresent(chosen::add);
        while (random.nextInt(50) <= level) {
            if (!chosen.isEmpty()) filterCompatibleEnchantments(candidates, chosen.get(chosen.size() - 1));
            if (candidates.isEmpty()) break;
            WeightedRandom.getRandomItem(random, candidates).ifPresent(chosen::add);
            level /= 2;
        }
        return chosen;
    }

    public static void filterCompatibleEnchantments(List<EnchantmentInstance> candidates, EnchantmentInstance picked) {
        candidates.removeIf(candidate -> !Enchantment.areCompatible(picked.enchantment, candidate.enchantment));
    }

    /** For each enchantment the stack is a primary item of, its highest level whose cost range holds {@code level}. */
    public static List<EnchantmentInstance> getAvailableEnchantmentResults(int level, ItemStack stack, Stream<Holder<Enchantment>> possible) {
        List<EnchantmentInstance> results = new ArrayList<>();
        possible.filter(stack::isPrimaryItemFor).forEach(holder -> {
            Enchantment enchantment = holder.value();
            for (int l = enchantment.getMaxLevel(); l >= enchantment.getMinLevel(); l--) {
                if (level >= enchantment.getMinCost(l) && level <= enchantment.getMaxCost(l)) {
                    results.add(new EnchantmentInstance(holder, l));
                    break;
                }
            }
        });
        return results;
    }

    /** Lets the named provider add its enchantments to the stack. */
    public static void enchantItemFromProvider(ItemStack stack, RegistryAccess registries, ResourceKey<EnchantmentProvider> key,
            DifficultyInstance difficulty, RandomSource random) {
        EnchantmentProvider provider = registries.registryOrThrow(Registries.ENCHANTMENT_PROVIDER).get(key);
        if (provider != null) {
            updateEnchantments(stack, mutable -> provider.enchant(stack, mutable, random, difficulty));
        }
    }

    private EnchantmentHelper() {}
}
