// Stand-in for Minecraft's net.minecraft.world.entity.OwnableEntity.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

/** A tamed or owned entity. */
public interface OwnableEntity {
    @Nullable
    Entity getOwner();
}
