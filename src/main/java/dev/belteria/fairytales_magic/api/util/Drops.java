package dev.belteria.fairytales_magic.api.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Item entities for dropping stacks, with the default pickup delay. */
public final class Drops {

    /** A drop at the block's centre. */
    public static ItemEntity atBlock(Level level, BlockPos pos, ItemStack stack) {
        // getCenter places the drop in the block's middle, half a block above its floor.
        Vec3 centre = pos.getCenter();
        return ready(new ItemEntity(level, centre.x, centre.y, centre.z, stack));
    }

    /** A drop where the entity stands. */
    public static ItemEntity at(Entity host, ItemStack stack) {
        // Spawns at the entity's position, which is its feet.
        return ready(new ItemEntity(
                host.level(), host.getX(), host.getY(), host.getZ(), stack));
    }

    private static ItemEntity ready(ItemEntity drop) {
        // The entity is returned without being added to the level. Callers must add it themselves.
        drop.setDefaultPickUpDelay();
        return drop;
    }

    private Drops() {}
}
