// Stand-in for WTHIT's mcp.mobius.waila.api.IBlockAccessor.
package mcp.mobius.waila.api;

import net.minecraft.core.BlockPos;

/** The hovered block. */
public interface IBlockAccessor {
    BlockPos getPosition();
}
