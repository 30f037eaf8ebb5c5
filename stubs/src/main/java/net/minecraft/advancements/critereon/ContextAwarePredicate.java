// Stand-in for Minecraft's net.minecraft.advancements.critereon.ContextAwarePredicate.
package net.minecraft.advancements.critereon;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** A condition on the player of a criterion: here, its entity type. */
public record ContextAwarePredicate(Optional<Holder<EntityType<?>>> type) {
    public boolean matches(Entity entity) {
        return type.map(holder -> holder.value() == entity.getType()).orElse(true);
    }
}
