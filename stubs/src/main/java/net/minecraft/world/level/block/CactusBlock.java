// Stand-in for Minecraft's net.minecraft.world.level.block.CactusBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** A plant with an {@code age} property. */
public class CactusBlock extends Block {
    public CactusBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // With no canSurvive override, a cactus survives anywhere here, unlike in the game.
        builder.add(BlockStateProperties.AGE_15);
    }
}
