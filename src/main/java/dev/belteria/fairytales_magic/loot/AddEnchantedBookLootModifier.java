/*
 * Adds one enchanted book to generated loot once ChanceLootModifier's namespace compat check and
 * chance roll let it through. The book stores one enchantment, looked up in the level's registry
 * by key. Its level is fixed unless max_level is set above level, in which case a new level is
 * drawn for each book.
 */
package dev.belteria.fairytales_magic.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.Mth;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;

/**
 * An enchanted book appended to the spoils, at a fixed level - or, when {@code max_level} is greater
 * than {@code level}, a level drawn uniformly between the two.
 */
public class AddEnchantedBookLootModifier extends ChanceLootModifier {
    /**
     * The builder's fields must follow the constructor's parameter order, with the conditions from
     * codecStart first. level defaults to 1 and max_level to 0, so leaving max_level out gives a
     * fixed level. chance is required and must lie between 0 and 1.
     */
    public static final MapCodec<AddEnchantedBookLootModifier> CODEC = RecordCodecBuilder.mapCodec(
            inst -> codecStart(inst)
                    .and(ResourceKey.codec(Registries.ENCHANTMENT).fieldOf("enchantment").forGetter(m -> m.enchantment))
                    .and(ExtraCodecs.POSITIVE_INT.optionalFieldOf("level", 1).forGetter(m -> m.level))
                    .and(ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("max_level", 0).forGetter(m -> m.maxLevel))
                    .and(Codec.floatRange(0.0F, 1.0F).fieldOf("chance").forGetter(m -> m.chance))
                    .apply(inst, AddEnchantedBookLootModifier::new));

    private final ResourceKey<Enchantment> enchantment;
    private final int level;
    private final int maxLevel;

    public AddEnchantedBookLootModifier(LootItemCondition[] conditions, ResourceKey<Enchantment> enchantment,
                                        int level, int maxLevel, float chance) {
        super(conditions, chance);
        this.enchantment = enchantment;
        this.level = level;
        this.maxLevel = maxLevel;
    }

    @Override
    protected ObjectArrayList<ItemStack> add(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // Mth.nextInt includes both ends: level 2 with max_level 4 gives 2, 3 or 4, while level 3
        // with max_level 1 falls back to 3.
        int rolled = maxLevel > level ? Mth.nextInt(context.getRandom(), level, maxLevel) : level;
        // If the key isn't in the level's enchantment registry, nothing is added and the loot
        // comes back unchanged.
        context.getLevel().registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(enchantment)
                .ifPresent(holder -> generatedLoot.add(EnchantedBookItem.createForEnchantment(
                        new EnchantmentInstance(holder, rolled))));
        return generatedLoot;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
