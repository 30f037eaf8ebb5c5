package dev.belteria.fairytales_magic.api.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.world.level.ChunkPos;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

/** Drops client-side cached state on disconnect/unload. Systems register
 *  via the scope methods and never wire events of their own. */
@EventBusSubscriber(modid = "fairytales_magic", value = Dist.CLIENT)
public final class ClientCaches {
    /**
     * Copy-on-write lists let callbacks register while a clear pass is iterating, without a
     * ConcurrentModificationException.
     */
    private static final List<Runnable> CONNECTION_SCOPED = new CopyOnWriteArrayList<>();
    private static final List<Runnable> LEVEL_SCOPED = new CopyOnWriteArrayList<>();
    private static final List<Consumer<ChunkPos>> CHUNK_SCOPED = new CopyOnWriteArrayList<>();

    /** Clear on server disconnect. */
    public static void connectionScoped(Runnable clear) {
        CONNECTION_SCOPED.add(clear);
    }

    /** Clear on client level unload and on disconnect. */
    public static void levelScoped(Runnable clear) {
        LEVEL_SCOPED.add(clear);
    }

    /** Drop a single chunk's slice on unload. */
    public static void chunkScoped(Consumer<ChunkPos> drop) {
        CHUNK_SCOPED.add(drop);
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Nothing to clear when there is no player.
        if (event.getPlayer() == null) return;
        // Logout clears level-scoped state too, before the connection-scoped state.
        LEVEL_SCOPED.forEach(Runnable::run);
        CONNECTION_SCOPED.forEach(Runnable::run);
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Server levels fire the same unload event; skipping them keeps client caches alive when
        // only the server side unloads.
        if (!event.getLevel().isClientSide()) return;
        LEVEL_SCOPED.forEach(Runnable::run);
    }

    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        if (!event.getLevel().isClientSide()) return;
        // Every chunk-scoped consumer gets the same position and drops only its own slice.
        ChunkPos chunk = event.getChunk().getPos();
        CHUNK_SCOPED.forEach(drop -> drop.accept(chunk));
    }

    private ClientCaches() {}
}
