/*
 * Boots the mod when the loader constructs the @Mod class. The constructor registers a server
 * config file and hands each deferred register to the mod event bus, so its entries are created
 * during registration. It then subscribes listeners for config reloads, network payloads,
 * capabilities and creative tab contents. Client setup runs only when the physical distribution is
 * the client. onConfigChanged reacts only to reloads of the server spec, and clears state that the
 * config and the enchanting table handler hold.
 */
package dev.belteria.fairytales_magic;

import com.mojang.logging.LogUtils;

import dev.belteria.fairytales_magic.api.advancement.FairytaleTriggers;
import dev.belteria.fairytales_magic.client.FairytaleClientSetup;
import dev.belteria.fairytales_magic.config.FairytaleConfig;
import dev.belteria.fairytales_magic.event.EnchantingTableInteractionHandler;
import dev.belteria.fairytales_magic.event.FairytaleCreativeTabEventHandler;
import dev.belteria.fairytales_magic.network.TableLevelSync;
import dev.belteria.fairytales_magic.registry.ModAttachments;
import dev.belteria.fairytales_magic.registry.ModCapabilities;
import dev.belteria.fairytales_magic.registry.ModCreativeTabs;
import dev.belteria.fairytales_magic.registry.ModDataComponents;
import dev.belteria.fairytales_magic.registry.ModItems;
import dev.belteria.fairytales_magic.registry.ModLootModifiers;
import dev.belteria.fairytales_magic.registry.ModMenuTypes;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

/**
 * Mod entry point.
 * <p>
 * Registers the server config, the DeferredRegisters for items, data components, menus,
 * attachments, loot modifiers, creative tabs and advancement triggers, and the mod bus listeners.
 */

@Mod(FairyTalesMagic.MODID)
public class FairyTalesMagic {
    public static final String MODID = "fairytales_magic";

    /**
     * Builds a resource location in this mod's namespace.
     */
    public static ResourceLocation id(String path) {
        // Joins the mod id and the given path into one location, e.g. id("table") yields
        // fairytales_magic:table.
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
    public static final Logger LOGGER = LogUtils.getLogger();

    /** Drops the cached "disabled compat" gates and the table deferral when the server config reloads. */
    private static void onConfigChanged(ModConfigEvent event) {
        // Reload events for other configs also reach this listener. Comparing the spec by identity
        // limits the cache clearing to the server config.
        if (event.getConfig().getSpec() == FairytaleConfig.SERVER_SPEC) {
            FairytaleConfig.forgetDisabledCompat();
            EnchantingTableInteractionHandler.forgetDeferral();
        }
    }

    public FairyTalesMagic(IEventBus modEventBus, ModContainer modContainer) {
        // The file name puts the server TOML in a subfolder, as
        // fairytales_magic/fairytales_magic-server.toml.
        modContainer.registerConfig(ModConfig.Type.SERVER, FairytaleConfig.SERVER_SPEC, "fairytales_magic/" + MODID + "-server.toml");
        // Each register must be attached to the mod bus here, in the constructor, before registry
        // events fire. A register left out would never create its entries.
        ModItems.ITEMS.register(modEventBus);
        ModDataComponents.DATA_COMPONENTS.register(modEventBus);
        ModMenuTypes.MENUS.register(modEventBus);
        ModAttachments.ATTACHMENT_TYPES.register(modEventBus);
        ModLootModifiers.LOOT_MODIFIER_SERIALIZERS.register(modEventBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modEventBus);
        FairytaleTriggers.TRIGGERS.register(modEventBus);
        modEventBus.addListener(FairyTalesMagic::onConfigChanged);
        modEventBus.addListener(TableLevelSync::registerPayloads);
        modEventBus.addListener(ModCapabilities::register);
        modEventBus.addListener(FairytaleCreativeTabEventHandler::buildContents);

        // Checking the distribution means a dedicated server never runs the client setup calls or
        // registers client screens.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            FairytaleClientSetup.registerCaches();
            modEventBus.addListener(FairytaleClientSetup::registerScreens);
            FairytaleClientSetup.registerConfigScreen(modContainer);
        }
    }
}
