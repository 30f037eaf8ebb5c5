/*
 * Both handlers run the same check, whether the player's open container is a
 * FairytaleEnchantmentMenu, and if so call its removed hook with that player: on logout for the
 * leaving player, and on a death clone for the pre-death player entity.
 */
package dev.belteria.fairytales_magic.event;

import dev.belteria.fairytales_magic.menu.FairytaleEnchantmentMenu;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Calls the fairytale menu's {@code removed} when a player logs out or dies with it open.
 */
@EventBusSubscriber(modid = "fairytales_magic")
public final class MenuCleanupEventHandler {

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && player.containerMenu instanceof FairytaleEnchantmentMenu menu) {
            menu.removed(player);
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // isWasDeath skips clones that are not deaths, such as returning from the End, and the
        // original entity is the one whose menu was still open.
        if (event.isWasDeath()
                && event.getOriginal() instanceof ServerPlayer original
                && original.containerMenu instanceof FairytaleEnchantmentMenu menu) {
            menu.removed(original);
        }
    }

    private MenuCleanupEventHandler() {}
}
