/*
 * Enchants at most one item in generated loot, after the shared compat check, the
 * ENCHANTED_GEAR_ENABLED setting and the chance roll all pass. It builds a pool from the
 * configured tag and collects the single enchantable items, then shuffles them. For each item it
 * rolls a strength from levels and keeps, for each pooled enchantment, the highest level whose
 * cost range holds that strength. It then picks one of these by weight. The enchantment is written
 * onto the stack already in the loot list, so no slot is replaced.
 */
package dev.belteria.fairytales_magic.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.belteria.fairytales_magic.api.content.FairytaleEnchantments;
import dev.belteria.fairytales_magic.config.FairytaleConfig;
import dev.belteria.fairytales_magic.enchanting.FairytaleEnchantmentHelper;
import dev.belteria.fairytales_magic.enchanting.TablePool;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.WeightedRandom;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraft.world.level.storage.loot.providers.number.NumberProviders;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;

/**
 * Enchants one piece of gear in the generated spoils with an enchantment from the configured tag,
 * at a strength rolled from {@code levels}.
 *
 * <p>Tier III enchantments and those whose compat isn't active are left out of the pool.</p>
 */
public class EnchantGearLootModifier extends ChanceLootModifier {
    /**
     * Fields must follow the constructor's parameter order after the conditions from codecStart.
     * enchantments, levels and chance are all required, and chance must lie between 0 and 1.
     */
    public static final MapCodec<EnchantGearLootModifier> CODEC = RecordCodecBuilder.mapCodec(
            inst -> codecStart(inst)
                    .and(TagKey.codec(Registries.ENCHANTMENT).fieldOf("enchantments").forGetter(m -> m.enchantments))
                    .and(NumberProviders.CODEC.fieldOf("levels").forGetter(m -> m.levels))
                    .and(Codec.floatRange(0.0F, 1.0F).fieldOf("chance").forGetter(m -> m.chance))
                    .apply(inst, EnchantGearLootModifier::new));

    private final TagKey<Enchantment> enchantments;
    private final NumberProvider levels;

    public EnchantGearLootModifier(LootItemCondition[] conditions, TagKey<Enchantment> enchantments,
                                   NumberProvider levels, float chance) {
        super(conditions, chance);
        this.enchantments = enchantments;
        this.levels = levels;
    }

    @Override
    protected boolean enabled() {
        return FairytaleConfig.ENCHANTED_GEAR_ENABLED.get();
    }

    @Override
    protected ObjectArrayList<ItemStack> add(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        List<Holder<Enchantment>> pool = pool(context);
        // An absent tag, or one whose entries are all Tier III or lack active compat, leaves the
        // loot untouched before any item is looked at.
        if (pool.isEmpty())
            return generatedLoot;

        RandomSource random = context.getRandom();

        // Only the first shuffled piece of gear with an affordable enchantment gets one
        List<ItemStack> gear = new ArrayList<>();
        for (ItemStack stack : generatedLoot) {
            if (enchantable(stack))
                gear.add(stack);
        }
        // Shuffling gives each eligible item the same chance of being tried first, whatever slot
        // it sits in.
        Util.shuffle(gear, random);
        for (ItemStack stack : gear) {
            // levels is evaluated again for each item. An item whose rolled strength affords
            // nothing lets the next item try with a fresh roll.
            var strength = FairytaleEnchantmentHelper.rollStrength(random, stack, levels.getInt(context));
            List<EnchantmentInstance> affordable = affordable(stack, pool, strength);
            if (affordable.isEmpty())
                continue;

            // Weights come from the enchantments themselves. If the total weight is zero, the
            // Optional is empty and the loop still returns, leaving every item unenchanted.
            WeightedRandom.getRandomItem(random, affordable)
                    .ifPresent(instance -> stack.enchant(instance.enchantment, instance.level));
            // Returning here is what limits the modifier to one enchanted item per application.
            return generatedLoot;
        }

        return generatedLoot;
    }

    private List<Holder<Enchantment>> pool(LootContext context) {
        List<Holder<Enchantment>> pool = new ArrayList<>();
        context.getLevel().registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                .getTag(enchantments)
                .ifPresent(named -> named.forEach(holder -> {
                    if (!holder.is(FairytaleEnchantments.TIER_3) && TablePool.compatActive(holder))
                        pool.add(holder);
                }));
        return pool;
    }

    private static boolean enchantable(ItemStack stack) {
        // enchant applies to the whole stack, so only single items qualify. Books are ruled out by
        // item type rather than by their enchantment value.
        return stack.getCount() == 1
                && !stack.is(Items.BOOK) && !stack.is(Items.ENCHANTED_BOOK)
                && stack.getEnchantmentValue() > 0;
    }

    /** The highest level of each pooled enchantment the stack can take whose cost range covers this strength. */
    private static List<EnchantmentInstance> affordable(ItemStack stack, List<Holder<Enchantment>> pool, int strength) {
        List<EnchantmentInstance> affordable = new ArrayList<>();
        ItemEnchantments held = stack.getTagEnchantments();

        for (Holder<Enchantment> holder : pool) {
            // Enchantments the stack already carries at any level are dropped, so the pick never
            // raises or duplicates one.
            if (!stack.supportsEnchantment(holder) || held.getLevel(holder) > 0)
                continue;
            if (!FairytaleEnchantmentHelper.compatibleWithExisting(stack, held, holder))
                continue;

            Enchantment enchantment = holder.value();
            // Levels are tried from the top down and the first fit wins. With a maximum of 3, a
            // strength inside level 2's cost range but below level 3's minimum gives level 2. A
            // strength that fits no level adds nothing for this enchantment.
            for (int level = enchantment.getMaxLevel(); level >= enchantment.getMinLevel(); level--) {
                if (strength >= enchantment.getMinCost(level) && strength <= enchantment.getMaxCost(level)) {
                    affordable.add(new EnchantmentInstance(holder, level));
                    break;
                }
            }
        }

        return affordable;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
