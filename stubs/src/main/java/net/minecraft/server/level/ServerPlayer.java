// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;

/** A player on the server, with its connection to its client. */
public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private int containerCounter;
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    /** The connection closed: the player is leaving the server. */
    public void disconnect() {
        // Only raises the flag; Minecraft's disconnect also ejects passengers and wakes a sleeping
        // player.
        disconnected = true;
    }

    public boolean hasDisconnected() {
        return disconnected;
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, buffer -> { });
    }

    /**
     * Opens the provider's menu: the server copy here; the extra data goes with the opening packet
     * so the client can build its copy.
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(level().registryAccess());
        extraData.accept(buffer);
        containerMenu = menu;
        connection.openScreen(menu, provider.getDisplayName(), buffer);
        menu.setSynchronizer(connection);
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void giveExperiencePoints(int amount) {
        super.giveExperiencePoints(amount);
        // The joined client's copy is updated at once, whereas Minecraft's ServerPlayer only marks
        // the experience to be resent on its next tick.
        connection.sendExperience();
    }

    @Override
    public void giveExperienceLevels(int levels) {
        super.giveExperienceLevels(levels);
        connection.sendExperience();
    }

    @Override
    public void closeContainer() {
        containerMenu.removed(this);
        super.closeContainer();
        connection.closeScreen();
    }
}
