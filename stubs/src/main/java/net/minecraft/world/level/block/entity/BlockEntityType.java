// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntityType.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** A kind of block entity. */
public final class BlockEntityType<T extends BlockEntity> {
    /**
     * Made with no factory and no valid blocks, unlike the game's block entity types.
     */
    public static final BlockEntityType<EnchantingTableBlockEntity> ENCHANTING_TABLE = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, ResourceLocation.withDefaultNamespace("enchanting_table"), new BlockEntityType<>());
}
