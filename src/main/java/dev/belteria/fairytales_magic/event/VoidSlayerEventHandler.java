package dev.belteria.fairytales_magic.event;

import dev.belteria.fairytales_magic.api.content.FairytaleEnchantments;
import dev.belteria.fairytales_magic.api.util.Enchants;
import dev.belteria.fairytales_magic.registry.ModAttachments;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * <p>Voidslayer's teleport suppression.</p>
 *
 * <p>Damaging an enderman with a Voidslayer weapon arms a 5-second window in which the enderman's
 * ender teleports are cancelled. Keyed off the weapon the attacker used to deal the damage.</p>
 */
@EventBusSubscriber(modid = "fairytales_magic")
public final class VoidSlayerEventHandler {
    /** Ticks of teleport-lock armed by each Voidslayer strike. */
    private static final long TELEPORT_LOCK_TICKS = 100;

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof EnderMan enderman))
            return;
        // Only damage with a living attacker counts, since the weapon is read from that attacker.
        if (!(event.getSource().getEntity() instanceof LivingEntity))
            return;
        if (!Enchants.has(Enchants.weaponUsed(event.getSource()), FairytaleEnchantments.VOID_SLAYER))
            return;

        // Each strike overwrites the deadline with now + 100 ticks (5 s at 20 ticks a second), so
        // repeated hits reset the window rather than stacking.
        enderman.setData(ModAttachments.NO_TELEPORT_UNTIL,
                enderman.level().getGameTime() + TELEPORT_LOCK_TICKS);
    }

    @SubscribeEvent
    public static void onEnderTeleport(EntityTeleportEvent.EnderEntity event) {
        LivingEntity entity = event.getEntityLiving();
        // Endermen never struck carry no deadline and teleport freely.
        if (!entity.hasData(ModAttachments.NO_TELEPORT_UNTIL.get()))
            return;

        // Strictly before: a teleport on the deadline tick itself is allowed.
        if (entity.level().getGameTime() < entity.getData(ModAttachments.NO_TELEPORT_UNTIL))
            event.setCanceled(true);
    }

    private VoidSlayerEventHandler() {
    }
}
