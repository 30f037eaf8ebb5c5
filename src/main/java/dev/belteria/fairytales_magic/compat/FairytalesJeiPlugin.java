/*
 * Gives JEI a handler for FairytaleEnchantingScreen that forwards each request for extra GUI areas
 * to the screen itself. The plugin UID sits in the mod's namespace.
 */
package dev.belteria.fairytales_magic.compat;

import dev.belteria.fairytales_magic.FairyTalesMagic;
import dev.belteria.fairytales_magic.client.screen.FairytaleEnchantingScreen;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.ResourceLocation;

/**
 * JEI gui-handler registration: reports the enchanting screen's extra areas
 * so JEI's overlay keeps clear of them.
 */
@JeiPlugin
public class FairytalesJeiPlugin implements IModPlugin {
    @Override
    public ResourceLocation getPluginUid() {
        return FairyTalesMagic.id("gui_handlers");
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // The handler keeps no state of its own.
        registration.addGuiContainerHandler(FairytaleEnchantingScreen.class, new IGuiContainerHandler<>() {
            @Override
            public List<Rect2i> getGuiExtraAreas(FairytaleEnchantingScreen screen) {
                // The list is fetched from the screen on every query rather than cached, so areas
                // that move or resize are picked up at once.
                return screen.getExtraAreas();
            }
        });
    }
}
