// Stand-in for Minecraft's net.minecraft.tags.EnchantmentTags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;

/** The vanilla Enchantment tags the mod reads. */
public final class EnchantmentTags {
    public static final TagKey<Enchantment> CURSE = TagKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace("curse"));
    public static final TagKey<Enchantment> TREASURE = TagKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace("treasure"));
    public static final TagKey<Enchantment> IN_ENCHANTING_TABLE = TagKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace("in_enchanting_table"));
    public static final TagKey<Enchantment> TRADEABLE = TagKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace("tradeable"));
    public static final TagKey<Enchantment> ON_RANDOM_LOOT = TagKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace("on_random_loot"));
    public static final TagKey<Enchantment> ON_TRADED_EQUIPMENT = TagKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace("on_traded_equipment"));
    public static final TagKey<Enchantment> ON_MOB_SPAWN_EQUIPMENT = TagKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace("on_mob_spawn_equipment"));

    private EnchantmentTags() {}
}
