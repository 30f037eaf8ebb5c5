// Stand-in for Minecraft's net.minecraft.world.level.block.GrowingPlantBlock.
package net.minecraft.world.level.block;

/** A segment of a growing plant such as kelp: its head or its body. */
public abstract class GrowingPlantBlock extends Block {
    protected GrowingPlantBlock(Properties properties) {
        super(properties);
    }
}
