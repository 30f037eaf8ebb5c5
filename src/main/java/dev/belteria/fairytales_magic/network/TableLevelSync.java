package dev.belteria.fairytales_magic.network;

import dev.belteria.fairytales_magic.book.BossBookDropManager;
import dev.belteria.fairytales_magic.client.BossBookSourcesClientCache;
import dev.belteria.fairytales_magic.client.TableGatheringClientCache;
import dev.belteria.fairytales_magic.client.TableLevelClientCache;
import dev.belteria.fairytales_magic.enchanting.TablePool;
import dev.belteria.fairytales_magic.event.EnchantingTableInteractionHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Sends enchanting table state and boss book sources to clients.
 */
@EventBusSubscriber(modid = "fairytales_magic")
public final class TableLevelSync {

    /** Registers the client-bound payloads; each handler hands its data to the matching client cache. */
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Client and server must use the same version string. Change it whenever a payload's wire
        // format changes.
        PayloadRegistrar registrar = event.registrar("1");

        // enqueueWork runs the cache update on the main client thread rather than the network
        // thread.
        registrar.playToClient(TableLevelPayload.TYPE, TableLevelPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() ->
                        TableLevelClientCache.accept(payload.pos(), payload.level(), payload.look())));

        registrar.playToClient(BossBookSourcesPayload.TYPE, BossBookSourcesPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() ->
                        BossBookSourcesClientCache.accept(payload.sources())));

        registrar.playToClient(TableGatheringPayload.TYPE, TableGatheringPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() ->
                        TableGatheringClientCache.accept(payload.pos(), payload.offerings(),
                                payload.ticks(), context.player().level().getGameTime())));
    }

    /** Sends the boss book sources to the players the datapack sync concerns. */
    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // A single payload instance is built and shared by every recipient.
        BossBookSourcesPayload payload = new BossBookSourcesPayload(BossBookDropManager.sources());
        event.getRelevantPlayers()
                // Only players whose connection has the payload channel.
                .filter(player -> player.connection != null
                        && player.connection.hasChannel(BossBookSourcesPayload.TYPE))
                .forEach(player -> PacketDistributor.sendToPlayer(player, payload));
    }

    /**
     * Recomputes the table's state, sends its level and look to the players tracking its chunk
     * and updates comparators next to it.
     */
    public static void sync(EnchantingTableBlockEntity table) {
        if (!EnchantingTableInteractionHandler.reworkActive()) return;

        // On a client-side table nothing happens; only the server recomputes and sends state.
        if (table.getLevel() instanceof ServerLevel level) {
            BlockPos pos = table.getBlockPos();
            // Invalidating first makes the payload and the comparator update use recomputed values
            // instead of cached ones.
            TablePool.invalidate(table);
            PacketDistributor.sendToPlayersTrackingChunk(level,
                    new ChunkPos(pos), new TableLevelPayload(pos, TablePool.tableLevel(table),
                            TablePool.look(table)));
            // Comparators read bookSignal through getAnalogOutputSignal, so they must be notified
            // after the invalidation.
            level.updateNeighbourForOutputSignal(pos, table.getBlockState().getBlock());
        }
    }

    /** Updates the shapes of the table's neighbours so observers next to it fire. */
    public static void pulseObservers(EnchantingTableBlockEntity table) {
        if (!EnchantingTableInteractionHandler.reworkActive()) return;

        if (table.getLevel() instanceof ServerLevel level) {
            // Flag 3 combines neighbour updates with sending the change to clients.
            table.getBlockState().updateNeighbourShapes(level, table.getBlockPos(), 3);
        }
    }

    /** Sends the level and look of every table above level one in a chunk sent to a player. */
    @SubscribeEvent
    public static void onChunkSent(ChunkWatchEvent.Sent event) {
        // With the rework off no table state is sent at all, the same as in sync().
        if (!EnchantingTableInteractionHandler.reworkActive()) return;

        for (BlockEntity blockEntity : event.getChunk().getBlockEntities().values()) {
            if (blockEntity instanceof EnchantingTableBlockEntity table) {
                int level = TablePool.tableLevel(table);
                // A table at level one or below sends nothing here, so its client state comes only
                // from sync().
                if (level > 1) {
                    PacketDistributor.sendToPlayer(event.getPlayer(),
                            new TableLevelPayload(table.getBlockPos(), level, TablePool.look(table)));
                }
            }
        }
    }

    /**
     * Holds only static members and is never instantiated.
     */
    private TableLevelSync() {}
}
