/*
 * Declares registry keys for the mod's enchantments and tag keys for enchantment groups, all built
 * in the mod's namespace under the enchantment registry. These constants only name entries. Which
 * enchantments exist, and which of them belong to each tag, is set by data-driven registry content
 * and not here.
 */
package dev.belteria.fairytales_magic.api.content;

import dev.belteria.fairytales_magic.FairyTalesMagic;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.Enchantment;

public final class FairytaleEnchantments {
    /**
     * Enchantments live in a data-driven registry, so resolving one of these keys goes through the
     * level's registry access rather than a static registry.
     */
    public static final ResourceKey<Enchantment> SOUL_IMPRINT = ResourceKey.create(Registries.ENCHANTMENT, FairyTalesMagic.id("soul_imprint"));
    public static final ResourceKey<Enchantment> MIDAS_TOUCH = ResourceKey.create(Registries.ENCHANTMENT, FairyTalesMagic.id("midas_touch"));
    public static final ResourceKey<Enchantment> MAGIC_PROJECTILES = ResourceKey.create(Registries.ENCHANTMENT, FairyTalesMagic.id("magic_projectiles"));
    public static final ResourceKey<Enchantment> FURY_OF_NEPTUNE = ResourceKey.create(Registries.ENCHANTMENT, FairyTalesMagic.id("fury_of_neptune"));
    public static final ResourceKey<Enchantment> TELEKINESIS = ResourceKey.create(Registries.ENCHANTMENT, FairyTalesMagic.id("telekinesis"));
    public static final ResourceKey<Enchantment> FIRE_TOUCH = ResourceKey.create(Registries.ENCHANTMENT, FairyTalesMagic.id("fire_touch"));
    public static final ResourceKey<Enchantment> ORE_MINER = ResourceKey.create(Registries.ENCHANTMENT, FairyTalesMagic.id("ore_miner"));
    public static final ResourceKey<Enchantment> VOID_SLAYER = ResourceKey.create(Registries.ENCHANTMENT, FairyTalesMagic.id("void_slayer"));
    public static final ResourceKey<Enchantment> CURSE_OF_OBLIVION = ResourceKey.create(Registries.ENCHANTMENT, FairyTalesMagic.id("curse_of_oblivion"));
    public static final ResourceKey<Enchantment> EVOLUTION = ResourceKey.create(Registries.ENCHANTMENT, FairyTalesMagic.id("evolution"));
    public static final ResourceKey<Enchantment> MASTER_GARDENER = ResourceKey.create(Registries.ENCHANTMENT, FairyTalesMagic.id("master_gardener"));

    /** Every custom enchantment. */
    public static final List<ResourceKey<Enchantment>> ALL = List.of(
            SOUL_IMPRINT, MIDAS_TOUCH, MAGIC_PROJECTILES, FURY_OF_NEPTUNE, TELEKINESIS,
            FIRE_TOUCH, ORE_MINER, VOID_SLAYER, CURSE_OF_OBLIVION, EVOLUTION,
            MASTER_GARDENER);

    public static final TagKey<Enchantment> NOT_INFUSABLE = tag("not_infusable");

    public static final TagKey<Enchantment> SELF_LEVELING = tag("self_leveling");

    /** Tier groupings. */
    public static final TagKey<Enchantment> TIER_1 = tag("tier_1");
    /**
     * TIER_1 through TIER_3 come from the same factory. Nothing here keeps them disjoint, so one
     * enchantment may appear in several tiers or in none.
     */
    public static final TagKey<Enchantment> TIER_2 = tag("tier_2");
    public static final TagKey<Enchantment> TIER_3 = tag("tier_3");

    public static final TagKey<Enchantment> REVEALABLE = tag("revealable");

    /**
     * This tag and REVEALABLE are independent. Nothing here stops an id from being listed in both
     * or in neither, so readers must settle any overlap themselves.
     */
    public static final TagKey<Enchantment> NOT_REVEALABLE = tag("not_revealable");

    public static final TagKey<Enchantment> COLLECTIBLE = tag("collectible");

    public static final TagKey<Enchantment> LOOT_GEAR = tag("loot_gear");

    // Limited groups:
    public static final TagKey<Enchantment> LIMITED_GROUP_ARMOR = tag("limited_group/armor");
    /**
     * The slash in the name places both limited-group tags in a limited_group subfolder of the
     * enchantment tag path.
     */
    public static final TagKey<Enchantment> LIMITED_GROUP_DAMAGE = tag("limited_group/damage");

    /**
     * Builds a tag key in the enchantment registry with the mod namespace. For example,
     * tag("tier_1") names the mod's tier_1 enchantment tag.
     */
    private static TagKey<Enchantment> tag(String name) {
        return TagKey.create(Registries.ENCHANTMENT, FairyTalesMagic.id(name));
    }

    /**
     * Private constructor, since the class holds only constants and a helper.
     */
    private FairytaleEnchantments() {
    }
}
