package dev.belteria.fairytales_magic.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.belteria.fairytales_magic.enchanting.LimitedEnchantmentGroups;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.enchantment.providers.EnchantmentProvider;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps limited enchantment groups within their limit, both on rolled enchantments and on
 * enchantments applied from a provider.
 */
@Mixin(EnchantmentHelper.class)
public class EnchantmentHelperMixin {

    /** Trims the rolled enchantments to the group limits, taking the item's current enchantments into account. */
    @ModifyReturnValue(method = "selectEnchantment", at = @At("RETURN"))
    private static List<EnchantmentInstance> fairytales_magic$capRolledGroups(
            List<EnchantmentInstance> rolled, RandomSource random, ItemStack stack, int level,
            Stream<Holder<Enchantment>> available) {
        // The returned list replaces the rolled one. Whatever withinLimit drops never reaches any
        // caller of selectEnchantment.
        return LimitedEnchantmentGroups.withinLimit(rolled, LimitedEnchantmentGroups.heldBy(stack));
    }

    /** Trims the item's enchantments after a provider has applied them; null means nothing to change. */
    @Inject(method = "enchantItemFromProvider", at = @At("TAIL"))
    private static void fairytales_magic$capProvidedGroups(ItemStack stack, RegistryAccess registries,
            ResourceKey<EnchantmentProvider> provider, DifficultyInstance difficulty,
            RandomSource random, CallbackInfo ci) {
        // Runs at TAIL, after the provider has written its enchantments to the stack. The group
        // limits are therefore checked against both the earlier and the newly provided
        // enchantments together.
        ItemEnchantments capped = LimitedEnchantmentGroups.withinLimit(stack.getTagEnchantments());
        // When the result is null, the enchantment component stays exactly as the provider left
        // it.
        if (capped != null) stack.set(DataComponents.ENCHANTMENTS, capped);
    }
}
