// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** The client's own player. */
public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    /** Closing on the client closes the server's menu too, as the game's close packet does. */
    @Override
    public void closeContainer() {
        net.minecraft.client.Minecraft.getInstance().gameMode.handleContainerClose(containerMenu.containerId);
        super.closeContainer();
    }
}
