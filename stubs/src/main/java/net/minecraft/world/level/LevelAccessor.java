// Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.block.state.BlockState;

/** A level as events hand it on. */
public interface LevelAccessor extends BlockGetter {
    boolean isClientSide();

    RegistryAccess registryAccess();

    /** The block at {@code pos} changed shape; its neighbours (observers among them) are told. */
    void neighbourShapesUpdated(BlockPos pos, BlockState state, int flags);
}
