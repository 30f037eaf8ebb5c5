package dev.belteria.fairytales_magic.api.util;

import dev.belteria.fairytales_magic.api.rule.ItemRules;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** Reading enchantments off stacks, and naming them. */
public final class Enchants {

    /** The stack that dealt a hit: the source's weapon, else the attacker's main hand when the
     *  attacker struck directly, else {@code EMPTY}. */
    public static ItemStack weaponUsed(DamageSource source) {
        // getWeaponItem may return null or an empty stack, and both fall through to the attacker
        // check.
        ItemStack weapon = source.getWeaponItem();
        if (weapon != null && !weapon.isEmpty()) return weapon;
        // Only a direct hit uses the main hand. A projectile's attacker differs from the direct
        // entity, so a projectile hit without a weapon gives EMPTY.
        return source.getEntity() instanceof LivingEntity attacker
                && source.getDirectEntity() == attacker
                ? attacker.getMainHandItem() : ItemStack.EMPTY;
    }

    /** The level in the stack's own enchantments, ignoring item rules; {@code 0} when absent. */
    public static int level(ItemStack stack, ResourceKey<Enchantment> key) {
        // Reads only the stack's enchantments component. Enchantments stored on a book are not
        // seen here.
        ItemEnchantments enchantments = stack.getTagEnchantments();
        if (enchantments.isEmpty()) return 0;
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments.entrySet()) {
            // Matched by registry key, so the holder instance does not matter.
            if (entry.getKey().is(key)) return entry.getIntValue();
        }
        return 0;
    }

    /** Whether the stack's enchantments carry {@code key} at all. */
    public static boolean has(ItemStack stack, ResourceKey<Enchantment> key) {
        // Ignores item rules. A level granted only by a rule reads as absent here.
        return level(stack, key) > 0;
    }

    /** The stack's level, raised by any item rule. */
    public static int grantedLevel(ItemStack stack, ResourceKey<Enchantment> key) {
        // Rules get the stack's own level, which may be 0, so a rule can grant a level to an item
        // that has none.
        return ItemRules.level(stack, key, level(stack, key));
    }

    /** The enchantment at this index in the enchantment registry's holder id map, or
     *  {@code null} for a negative id. */
    @Nullable
    public static Holder<Enchantment> byId(RegistryAccess registries, int id) {
        // A negative id means no enchantment and skips the lookup. registryOrThrow throws if the
        // enchantment registry is missing.
        return id < 0 ? null
                : registries.registryOrThrow(Registries.ENCHANTMENT).asHolderIdMap().byId(id);
    }

    /** Where a holder sits in the enchantment registry's id map — the index {@link #byId} finds
     *  it by. */
    public static int idOf(RegistryAccess registries, Holder<Enchantment> enchantment) {
        // The inverse of byId over the same registries. Passing idOf(h) to byId gives h back.
        return registries.registryOrThrow(Registries.ENCHANTMENT).asHolderIdMap().getId(enchantment);
    }

    /** An enchantment's display text; the bare path name if it is missing from the registry. */
    public static Component name(
            ResourceKey<Enchantment> key, RegistryAccess registries) {
        // A key missing from the registry still gets a label, its path, rather than throwing.
        return registries.registryOrThrow(Registries.ENCHANTMENT).getHolder(key)
                .map(holder -> holder.value().description())
                .orElseGet(() -> Component.literal(key.location().getPath()));
    }

    private Enchants() {}
}
