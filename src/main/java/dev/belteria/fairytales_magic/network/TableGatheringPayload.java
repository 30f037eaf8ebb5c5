/*
 * Describes a gathering animation at one table. The handler registered in TableLevelSync passes
 * the position, stacks and tick count to TableGatheringClientCache, together with the receiving
 * player's current game time.
 */
package dev.belteria.fairytales_magic.network;

import dev.belteria.fairytales_magic.FairyTalesMagic;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;

/**
 * A table's gathering animation sent to the client: the table position, the offered stacks and
 * the animation ticks.
 */
public record TableGatheringPayload(BlockPos pos, List<ItemStack> offerings, int ticks)
        implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<TableGatheringPayload> TYPE =
            new CustomPacketPayload.Type<>(FairyTalesMagic.id("table_gathering"));

    /**
     * Fields are written in record order: position, stack list, then ticks as a variable-length
     * int. The optional stack codec lets empty stacks inside the list round-trip. The
     * registry-aware buffer is needed because item stacks carry registry-based components.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TableGatheringPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, TableGatheringPayload::pos,
                    ItemStack.OPTIONAL_STREAM_CODEC.apply(ByteBufCodecs.list()),
                    TableGatheringPayload::offerings,
                    ByteBufCodecs.VAR_INT, TableGatheringPayload::ticks,
                    TableGatheringPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
