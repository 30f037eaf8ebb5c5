package dev.belteria.fairytales_magic.event;

import dev.belteria.fairytales_magic.api.content.FairytaleEnchantments;
import dev.belteria.fairytales_magic.api.rule.ItemRules;
import dev.belteria.fairytales_magic.api.rule.Knobs;
import dev.belteria.fairytales_magic.registry.ModAttachments;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Magic Projectiles: arrows fired from an enchanted weapon softly home in on nearby enemies. The
 * homing trait is stamped onto the arrow at spawn (from the firing weapon) and removed when the
 * arrow hits a block or comes to rest on the ground.
 */
@EventBusSubscriber(modid = "fairytales_magic")
public final class MagicProjectileEventHandler {

    /** Search radius for a target ahead of the arrow, in blocks. */
    private static final double SEEK_RADIUS = 4.0;
    /** Maximum steering per tick, in radians — gentle enough to curve, not snap. */
    private static final double MAX_TURN_PER_TICK = Math.toRadians(8.0);
    /** Only steer toward targets roughly within this cone of the arrow's flight (dot product). */
    private static final double TARGET_CONE_DOT = 0.5;
    /** Skip steering tiny / grounded arrows. */
    private static final double MIN_FLIGHT_SPEED_SQR = 0.01;

    /**
     * Stamps arrows on the server side only. An arrow without a firing weapon, or fired from an
     * unenchanted one, never homes.
     */
    @SubscribeEvent
    public static void onProjectileSpawn(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof AbstractArrow arrow)) {
            return;
        }
        ItemStack weapon = arrow.getWeaponItem();
        if (weapon == null || weapon.isEmpty()) {
            return;
        }
        var enchantments = event.getLevel().registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        Optional<Holder.Reference<Enchantment>> magicProjectiles =
                enchantments.getHolder(FairytaleEnchantments.MAGIC_PROJECTILES);
        // When the enchantment is missing from the registry, no arrow is stamped.
        if (magicProjectiles.isPresent() && weapon.getEnchantmentLevel(magicProjectiles.get()) > 0) {
            arrow.setData(ModAttachments.HOMING_PROJECTILE.get(), true);
            // Remember the launch speed so the arrow keeps it while steering (steering curves the
            // flight path, it isn't an acceleration).
            arrow.setData(ModAttachments.HOMING_LAUNCH_SPEED.get(), arrow.getDeltaMovement().length());
        }
    }

    /** A homing arrow that hits a block stops homing. */
    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        // Only block hits clear the flag; an entity hit leaves it in place.
        if (event.getEntity() instanceof AbstractArrow arrow && !arrow.level().isClientSide()
                && event.getRayTraceResult().getType() == HitResult.Type.BLOCK
                && arrow.hasData(ModAttachments.HOMING_PROJECTILE.get())) {
            arrow.removeData(ModAttachments.HOMING_PROJECTILE.get());
        }
    }

    @SubscribeEvent
    public static void onProjectileTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow) || arrow.level().isClientSide()) {
            return;
        }
        // Checking hasData first means arrows that were never stamped are rejected before getData
        // is called.
        if (!arrow.hasData(ModAttachments.HOMING_PROJECTILE.get())
                || !arrow.getData(ModAttachments.HOMING_PROJECTILE)) {
            return;
        }

        Vec3 velocity = arrow.getDeltaMovement();
        double speedSqr = velocity.lengthSqr();
        // The threshold is a squared speed, so 0.01 means 0.1 blocks per tick. A slow arrow still
        // in the air keeps its flag and steers again if it speeds up.
        if (speedSqr < MIN_FLIGHT_SPEED_SQR) {
            if (arrow.onGround()) {
                arrow.removeData(ModAttachments.HOMING_PROJECTILE.get()); // on the ground — stop homing
            }
            return;
        }

        Vec3 direction = velocity.normalize();
        Entity owner = arrow.getOwner();
        // The firing weapon tunes the seek radius and turn rate; fall back to the defaults when the
        // weapon is unknown.
        ItemStack weapon = arrow.getWeaponItem();
        double seek = weapon == null ? SEEK_RADIUS : ItemRules.tune(weapon, Knobs.HOMING_SEEK, SEEK_RADIUS);
        double turn = weapon == null ? MAX_TURN_PER_TICK
                : ItemRules.tune(weapon, Knobs.HOMING_TURN, MAX_TURN_PER_TICK);

        // The closest living enemy ahead within the seek radius.
        LivingEntity target = null;
        double bestDistanceSqr = Double.MAX_VALUE;
        // The search box is a cube of half-width seek. Its corners reach about 1.73 × seek, which
        // the distance check below trims to a sphere.
        List<LivingEntity> nearby = arrow.level().getEntitiesOfClass(LivingEntity.class,
                arrow.getBoundingBox().inflate(seek),
                candidate -> candidate.isAlive() && candidate.attackable()
                        && candidate != owner && !candidate.isSpectator()
                        && !isAlly(candidate, owner));
        for (LivingEntity candidate : nearby) {
            Vec3 toTarget = candidate.getBoundingBox().getCenter().subtract(arrow.position());
            double distanceSqr = toTarget.lengthSqr();
            if (distanceSqr > seek * seek) {
                continue;
            }
            // A dot product above 0.5 means the target lies within 60 degrees of the flight
            // direction.
            if (toTarget.normalize().dot(direction) <= TARGET_CONE_DOT) {
                continue; // roughly behind or to the side
            }
            if (distanceSqr < bestDistanceSqr) {
                bestDistanceSqr = distanceSqr;
                target = candidate;
            }
        }
        if (target == null) {
            return;
        }

        // Steer the flight direction by at most the turn rate toward the target.
        Vec3 desired = target.getBoundingBox().getCenter().subtract(arrow.position()).normalize();
        // The clamp keeps rounding from pushing the dot product just past ±1, where acos returns
        // NaN.
        double offAngle = Math.acos(Mth.clamp(direction.dot(desired), -1.0, 1.0));
        // Below 0.001 radians the arrow is already on course and keeps its velocity.
        if (offAngle < 0.001) {
            return;
        }
        double speed = Math.sqrt(speedSqr);
        // Cap the speed at the one the arrow left the weapon with, so steering only curves the
        // path, never speeds it up.
        double launchSpeed = arrow.getData(ModAttachments.HOMING_LAUNCH_SPEED);
        // A zero or tiny recorded speed is replaced by the current speed and stored, so later
        // ticks cap against that value.
        if (launchSpeed < 0.1) {
            launchSpeed = speed;
            arrow.setData(ModAttachments.HOMING_LAUNCH_SPEED.get(), launchSpeed);
        }
        // Interpolating between unit vectors by turn / offAngle moves the arrow only part of the
        // way. For example, 8° of turn against 40° off course gives a fraction of 0.2. Once the
        // gap is within the turn rate, the fraction is 1 and the arrow aims straight at the
        // target.
        Vec3 steered = direction.lerp(desired, Math.min(1.0, turn / offAngle))
                .normalize().scale(Math.min(speed, launchSpeed));
        arrow.setDeltaMovement(steered);
        arrow.hurtMarked = true; // push the new motion to clients
    }

    /**
     * Whether a candidate is on the owner's side and must not be targeted: allied through
     * {@code isAlliedTo}, or an {@code OwnableEntity} owned by the owner.
     */
    private static boolean isAlly(LivingEntity candidate, Entity owner) {
        // With no owner, nothing counts as an ally.
        if (owner == null) {
            return false;
        }
        if (candidate.isAlliedTo(owner)) {
            return true;
        }
        return candidate instanceof OwnableEntity ownable && ownable.getOwner() == owner;
    }

    private MagicProjectileEventHandler() {}
}
