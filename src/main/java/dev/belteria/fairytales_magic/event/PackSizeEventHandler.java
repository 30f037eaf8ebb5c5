package dev.belteria.fairytales_magic.event;

import dev.belteria.fairytales_magic.enchanting.TablePool;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;

/**
 * Keeps {@link TablePool}'s pack size up to date: it is refreshed whenever tags are updated,
 * when the server is about to start, and on client-side level load.
 */
@EventBusSubscriber(modid = "fairytales_magic")
public final class PackSizeEventHandler {

    @SubscribeEvent
    public static void onTagsUpdated(TagsUpdatedEvent event) {
        // This runs whenever tags are updated, with the registry access the event provides.
        TablePool.refreshPackSize(event.getRegistryAccess());
    }

    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        TablePool.refreshPackSize(event.getServer().registryAccess());
    }

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        if (event.getLevel().isClientSide()) {
            // Only client level loads refresh here; the server side refreshes when it is about to
            // start.
            TablePool.refreshPackSize(event.getLevel().registryAccess());
        }
    }

    private PackSizeEventHandler() {}
}
