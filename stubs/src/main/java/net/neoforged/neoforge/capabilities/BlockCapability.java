// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.BlockCapability.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Something blocks expose to machines, by block entity type; {@code C} is the side context. */
public final class BlockCapability<T, C> {
    private final ResourceLocation name;
    private final Map<BlockEntityType<?>, ICapabilityProvider<BlockEntity, C, T>> providers = new HashMap<>();

    private BlockCapability(ResourceLocation name) {
        this.name = name;
    }

    public static <T, C> BlockCapability<T, C> create(ResourceLocation name) {
        return new BlockCapability<>(name);
    }

    public ResourceLocation name() {
        return name;
    }

    @SuppressWarnings("unchecked")
    <B extends BlockEntity> void register(BlockEntityType<B> type, ICapabilityProvider<? super B, C, T> provider) {
        providers.put(type, (ICapabilityProvider<BlockEntity, C, T>) provider);
    }

    /** What the block entity at {@code pos} exposes, or null. */
    @Nullable
    public T getCapability(Level level, BlockPos pos, @Nullable C context) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // Only block entities are looked up here, so a block without one always gives null;
        // NeoForge also takes providers registered for plain blocks.
        ICapabilityProvider<BlockEntity, C, T> provider = blockEntity == null ? null : providers.get(blockEntity.getType());
        return provider == null ? null : provider.getCapability(blockEntity, context);
    }
}
