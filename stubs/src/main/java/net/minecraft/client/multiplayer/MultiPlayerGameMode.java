// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

/** Sends the client's menu clicks to the server player's menu, as the server would receive them. */
public class MultiPlayerGameMode {
    private final ServerPlayer serverPlayer;

    public MultiPlayerGameMode(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** A menu button: the server's menu handles it and, when it did, sends its changes. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        if (serverPlayer.containerMenu.containerId == containerId && serverPlayer.containerMenu.clickMenuButton(serverPlayer, buttonId)) {
            serverPlayer.containerMenu.broadcastChanges();
        }
    }

    /** The client closed the menu: the server player's menu closes as well. */
    public void handleContainerClose(int containerId) {
        if (serverPlayer.containerMenu.containerId == containerId) serverPlayer.closeContainer();
    }
}
