/*
 * Carries the boss book source map from server to client. TableLevelSync builds one from
 * BossBookDropManager.sources() on each datapack sync, and its registered handler hands the
 * decoded map to BossBookSourcesClientCache on the client's main thread.
 */
package dev.belteria.fairytales_magic.network;

import dev.belteria.fairytales_magic.FairyTalesMagic;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * The boss book sources sent to the client: a map from an id to the list of ids it names.
 */
public record BossBookSourcesPayload(Map<ResourceLocation, List<ResourceLocation>> sources)
        implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<BossBookSourcesPayload> TYPE =
            new CustomPacketPayload.Type<>(FairyTalesMagic.id("boss_book_sources"));

    /**
     * Each entry is written as a key followed by its id list. Decoding builds a HashMap. Encoding
     * first copies the record's map into a new HashMap, since the map codec is typed on HashMap.
     */
    public static final StreamCodec<ByteBuf, BossBookSourcesPayload> STREAM_CODEC =
            ByteBufCodecs.map(HashMap::new, ResourceLocation.STREAM_CODEC,
                            ResourceLocation.STREAM_CODEC.apply(ByteBufCodecs.list()))
                    .map(BossBookSourcesPayload::new, payload -> new HashMap<>(payload.sources()));

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
