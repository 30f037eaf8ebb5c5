/*
 * Adds one enchanted book to generated loot when ChanceLootModifier's compat check, the
 * TIER2_BOOKS_ENABLED setting and the chance roll all pass. The enchantment comes from
 * EnchantedBooks.randomRevealable, and its level is drawn afterwards from the same random source.
 */
package dev.belteria.fairytales_magic.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.belteria.fairytales_magic.book.EnchantedBooks;
import dev.belteria.fairytales_magic.config.FairytaleConfig;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.util.Mth;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;

/**
 * An enchanted book slipped into the spoils, with a random revealable enchantment at a random level
 * between 1 and its maximum.
 */
public class Tier2BookLootModifier extends ChanceLootModifier {
    /**
     * Only the conditions and a required chance between 0 and 1 are decoded.
     */
    public static final MapCodec<Tier2BookLootModifier> CODEC = RecordCodecBuilder.mapCodec(
            inst -> codecStart(inst)
                    .and(Codec.floatRange(0.0F, 1.0F).fieldOf("chance").forGetter(m -> m.chance))
                    .apply(inst, Tier2BookLootModifier::new));

    public Tier2BookLootModifier(LootItemCondition[] conditions, float chance) {
        super(conditions, chance);
    }

    @Override
    protected boolean enabled() {
        // Checked after the namespace compat check and before the chance roll, so turning it off
        // skips the roll as well.
        return FairytaleConfig.TIER2_BOOKS_ENABLED.get();
    }

    @Override
    protected ObjectArrayList<ItemStack> add(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // An empty result adds nothing, and the loot is returned unchanged.
        EnchantedBooks.randomRevealable(context.getLevel().registryAccess(), context.getRandom()).ifPresent(holder -> {
            // Both bounds are inclusive: an enchantment with maximum level 1 always gets 1, while
            // one with maximum 5 gets any level from 1 to 5.
            int level = Mth.nextInt(context.getRandom(), 1, holder.value().getMaxLevel());
            generatedLoot.add(EnchantedBookItem.createForEnchantment(new EnchantmentInstance(holder, level)));
        });
        return generatedLoot;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
