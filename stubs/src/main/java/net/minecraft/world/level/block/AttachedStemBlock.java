// Stand-in for Minecraft's net.minecraft.world.level.block.AttachedStemBlock.
package net.minecraft.world.level.block;

/** A plant the mod tells apart by class. */
public class AttachedStemBlock extends Block {
    public AttachedStemBlock(Properties properties) {
        super(properties);
    }
}
