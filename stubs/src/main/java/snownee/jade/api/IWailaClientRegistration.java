// Stand-in for Jade's snownee.jade.api.IWailaClientRegistration.
package snownee.jade.api;

import net.minecraft.world.level.block.Block;

/** Where a plugin registers its client-side providers. */
public interface IWailaClientRegistration {
    void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass);
}
