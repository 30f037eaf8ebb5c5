// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/**
 * What dealt damage: the causing entity (the attacker), the direct entity (the attacker or its
 * projectile) and the weapon, when known.
 */
public record DamageSource(@Nullable Entity causingEntity, @Nullable Entity directEntity, @Nullable ItemStack weapon) {
    /** A direct melee hit with the attacker's main-hand item. */
    public static DamageSource melee(net.minecraft.world.entity.LivingEntity attacker) {
        return new DamageSource(attacker, attacker, attacker.getMainHandItem());
    }

    @Nullable
    public Entity getEntity() {
        return causingEntity;
    }

    @Nullable
    public Entity getDirectEntity() {
        return directEntity;
    }

    @Nullable
    public ItemStack getWeaponItem() {
        return weapon;
    }
}
