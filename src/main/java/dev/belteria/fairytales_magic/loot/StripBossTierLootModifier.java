/*
 * Removes boss-tier enchantments from enchanted books in generated loot whenever its conditions
 * hold. It extends LootModifier directly, so no namespace compat check or chance roll applies.
 * Each changed book is replaced in its own slot, so the loot keeps its order and length.
 */
package dev.belteria.fairytales_magic.loot;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.belteria.fairytales_magic.book.EnchantedBooks;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;

/**
 * Strips the boss-tier enchantments from enchanted books in the generated loot.
 *
 * <p>A book left with no enchantments becomes a plain book of the same count rather than an empty
 * enchanted book.</p>
 */
public class StripBossTierLootModifier extends LootModifier {
    /**
     * Only the conditions are decoded; there is no chance or other setting.
     */
    public static final MapCodec<StripBossTierLootModifier> CODEC = RecordCodecBuilder.mapCodec(
            inst -> codecStart(inst).apply(inst, StripBossTierLootModifier::new));

    public StripBossTierLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected @NotNull ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        for (int i = 0; i < generatedLoot.size(); i++) {
            var book = generatedLoot.get(i);
            ItemEnchantments left = EnchantedBooks.withoutBossTier(book);
            // A null result leaves the stack in its slot unchanged.
            if (left == null)
                continue;

            if (left.isEmpty()) {
                // The new plain book carries only the count, and every other component of the old
                // book is dropped.
                generatedLoot.set(i, new ItemStack(Items.BOOK, book.getCount()));
            } else {
                // The copy keeps the book's other components and swaps only its stored
                // enchantments, leaving the original stack untouched.
                ItemStack kept = book.copy();
                kept.set(DataComponents.STORED_ENCHANTMENTS, left);
                generatedLoot.set(i, kept);
            }
        }
        return generatedLoot;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
