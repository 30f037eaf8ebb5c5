/*
 * Carries one table's level and look. TableLevelSync sends it to players tracking the chunk after
 * sync recomputes a table, and for each table above level one when a chunk reaches a player; the
 * client handler stores it in TableLevelClientCache.
 */
package dev.belteria.fairytales_magic.network;

import dev.belteria.fairytales_magic.FairyTalesMagic;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * A table's level and look sent to the client, keyed by the table position.
 */
public record TableLevelPayload(BlockPos pos, int level, int look) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<TableLevelPayload> TYPE =
            new CustomPacketPayload.Type<>(FairyTalesMagic.id("table_level"));

    /**
     * A plain ByteBuf is enough because no field needs registry access. Level and look go as
     * variable-length ints, so small values take one byte.
     */
    public static final StreamCodec<ByteBuf, TableLevelPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, TableLevelPayload::pos,
            ByteBufCodecs.VAR_INT, TableLevelPayload::level,
            ByteBufCodecs.VAR_INT, TableLevelPayload::look,
            TableLevelPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
