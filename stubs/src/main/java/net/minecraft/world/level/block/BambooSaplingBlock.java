// Stand-in for Minecraft's net.minecraft.world.level.block.BambooSaplingBlock.
package net.minecraft.world.level.block;

/** A plant the mod tells apart by class. */
public class BambooSaplingBlock extends Block {
    public BambooSaplingBlock(Properties properties) {
        super(properties);
    }
}
