package dev.belteria.fairytales_magic.client;

import dev.belteria.fairytales_magic.api.client.ClientCaches;
import dev.belteria.fairytales_magic.client.screen.FairytaleConfigScreen;
import dev.belteria.fairytales_magic.client.screen.FairytaleEnchantingScreen;
import dev.belteria.fairytales_magic.registry.ModMenuTypes;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * Registers client-only wiring: cache invalidation on {@link ClientCaches},
 * the screen bindings, and the config GUI.
 */
public final class FairytaleClientSetup {
    /**
     * Adds the client caches to the shared invalidation registry, each scoped
     * to the connection, the level or the chunk it belongs to.
     */
    public static void registerCaches() {
        // The boss index is synced per connection, so it has to go when the client disconnects.
        ClientCaches.connectionScoped(BossBookSourcesClientCache::clear);
        // Table levels are keyed by block position, which means nothing in another level.
        ClientCaches.levelScoped(TableLevelClientCache::clear);
        // Running ceremonies must not outlive the level their items belong to.
        ClientCaches.levelScoped(TableGatheringClientCache::clear);
        // Dropping each unloaded chunk's tables keeps the level map bounded while the player
        // travels.
        ClientCaches.chunkScoped(TableLevelClientCache::dropChunk);
    }

    /** Binds the enchanting menu type to its screen during the registry event. */
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // The menu type's holder is only resolved here, inside the registry event, when the
        // registry is populated.
        event.register(ModMenuTypes.FAIRYTALE_ENCHANTMENT.get(), FairytaleEnchantingScreen::new);
    }

    /** Exposes the config screen via NeoForge's "Config" button in the mods menu. */
    public static void registerConfigScreen(ModContainer container) {
        // FairytaleConfigScreen's constructor has to fit IConfigScreenFactory's (container, parent
        // screen) shape.
        container.registerExtensionPoint(
                IConfigScreenFactory.class,
                FairytaleConfigScreen::new);
    }

    private FairytaleClientSetup() {}
}
