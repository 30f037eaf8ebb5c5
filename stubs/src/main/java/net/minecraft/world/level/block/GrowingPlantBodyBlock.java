// Stand-in for Minecraft's net.minecraft.world.level.block.GrowingPlantBodyBlock.
package net.minecraft.world.level.block;

/** The body segments of a growing plant. */
public class GrowingPlantBodyBlock extends GrowingPlantBlock {
    public GrowingPlantBodyBlock(Properties properties) {
        super(properties);
    }
}
