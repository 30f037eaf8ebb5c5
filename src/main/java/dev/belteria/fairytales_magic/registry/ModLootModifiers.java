/*
 * Registers the codecs of four global loot modifiers into NeoForge's serializer registry. A loot
 * modifier data file whose "type" names one of these ids is decoded by the matching codec. Each
 * holder returns the class's static CODEC as is, so that codec decides which JSON fields a file
 * needs.
 */
package dev.belteria.fairytales_magic.registry;

import com.mojang.serialization.MapCodec;

import dev.belteria.fairytales_magic.FairyTalesMagic;
import dev.belteria.fairytales_magic.loot.AddEnchantedBookLootModifier;
import dev.belteria.fairytales_magic.loot.EnchantGearLootModifier;
import dev.belteria.fairytales_magic.loot.StripBossTierLootModifier;
import dev.belteria.fairytales_magic.loot.Tier2BookLootModifier;

import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** The serializers of the mod's global loot modifiers, named by the "type" of their data files. */
public final class ModLootModifiers {
    /**
     * Created under the mod id, so each type below reads as fairytales_magic followed by the
     * registered path.
     */
    public static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> LOOT_MODIFIER_SERIALIZERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, FairyTalesMagic.MODID);

    /**
     * The path string is the id data files refer to; changing it leaves files that use the old
     * "type" with no serializer.
     */
    public static final DeferredHolder<MapCodec<? extends IGlobalLootModifier>, MapCodec<AddEnchantedBookLootModifier>> ADD_ENCHANTED_BOOK =
            LOOT_MODIFIER_SERIALIZERS.register("add_enchanted_book", () -> AddEnchantedBookLootModifier.CODEC);
    public static final DeferredHolder<MapCodec<? extends IGlobalLootModifier>, MapCodec<Tier2BookLootModifier>> TIER2_BOOK =
            LOOT_MODIFIER_SERIALIZERS.register("tier2_book", () -> Tier2BookLootModifier.CODEC);
    public static final DeferredHolder<MapCodec<? extends IGlobalLootModifier>, MapCodec<EnchantGearLootModifier>> ENCHANT_GEAR =
            LOOT_MODIFIER_SERIALIZERS.register("enchant_gear", () -> EnchantGearLootModifier.CODEC);
    public static final DeferredHolder<MapCodec<? extends IGlobalLootModifier>, MapCodec<StripBossTierLootModifier>> STRIP_BOSS_TIER =
            LOOT_MODIFIER_SERIALIZERS.register("strip_boss_tier", () -> StripBossTierLootModifier.CODEC);

    private ModLootModifiers() {}
}
