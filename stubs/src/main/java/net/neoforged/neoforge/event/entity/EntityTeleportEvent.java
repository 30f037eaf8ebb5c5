// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.EntityTeleportEvent.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

/** An entity is about to teleport; cancelling keeps it in place. */
public class EntityTeleportEvent extends EntityEvent implements ICancellableEvent {
    protected EntityTeleportEvent(Entity entity) {
        super(entity);
    }

    /** An enderman or shulker teleporting by itself. */
    public static class EnderEntity extends EntityTeleportEvent {
        private final LivingEntity entityLiving;

        public EnderEntity(LivingEntity entity) {
            super(entity);
            this.entityLiving = entity;
        }

        public LivingEntity getEntityLiving() {
            return entityLiving;
        }
    }
}
