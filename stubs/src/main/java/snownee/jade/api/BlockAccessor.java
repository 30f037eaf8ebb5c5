// Stand-in for Jade's snownee.jade.api.BlockAccessor.
package snownee.jade.api;

import net.minecraft.core.BlockPos;

/** The hovered block. */
public interface BlockAccessor {
    BlockPos getPosition();
}
