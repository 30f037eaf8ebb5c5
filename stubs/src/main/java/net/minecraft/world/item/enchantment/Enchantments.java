// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantments.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of the vanilla enchantments the mod names. */
public final class Enchantments {
    public static final ResourceKey<Enchantment> QUICK_CHARGE = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace("quick_charge"));

    private Enchantments() {}
}
