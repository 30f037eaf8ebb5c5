// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntity.
package net.minecraft.world.level.block.entity;

import com.google.gson.JsonObject;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.attachment.AttachmentHolder;

/** Data kept at a block position; its attachments are what it saves. */
public class BlockEntity extends AttachmentHolder {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    @Nullable
    protected Level level;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos;
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    @Nullable
    public Level getLevel() {
        return level;
    }

    public void setLevel(@Nullable Level level) {
        this.level = level;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    /** Marks the chunk as needing a save. */
    public void setChanged() {
        // Only the save mark is set here; the game's setChanged also updates comparators next to
        // the block.
        if (level != null) level.blockEntityChanged(worldPosition);
    }

    /** The saved form: the serialisable attachments. */
    public JsonObject saveWithoutMetadata(RegistryAccess registries) {
        // Saved as JSON holding only the attachments, where the game writes an NBT tag that also
        // carries each block entity's own data.
        JsonObject saved = new JsonObject();
        saved.add("neoforge:attachments", serializeAttachments(registries));
        return saved;
    }

    public void loadWithComponents(JsonObject saved, RegistryAccess registries) {
        if (saved.has("neoforge:attachments")) deserializeAttachments(registries, saved.getAsJsonObject("neoforge:attachments"));
    }
}
