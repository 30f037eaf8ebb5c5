// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl.
package net.minecraft.server.network;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * A server player's connection. In single player the client runs in the same JVM, so what would
 * be a packet is handed to the joined client directly; a player without a client receives nothing.
 */
public class ServerGamePacketListenerImpl implements ContainerSynchronizer {
    private final ServerPlayer player;
    @Nullable
    private Minecraft client;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer player() {
        return player;
    }

    /** The client playing as this player (single player's host). */
    public void setClient(@Nullable Minecraft client) {
        this.client = client;
    }

    /** Whether the other side knows the payload type (both run this mod, so any registered type). */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return NetworkRegistry.isRegistered(type);
    }

    /** Encodes the payload, decodes it on the client side and runs the handler registered for it. */
    public void send(CustomPacketPayload payload) {
        if (client != null) NetworkRegistry.deliver(payload, player.level().registryAccess(), client.player);
    }

    /** The player's experience, as the client shows it. */
    public void sendExperience() {
        if (client != null && client.player != null) {
            client.player.experienceLevel = player.experienceLevel;
            client.player.experienceProgress = player.experienceProgress;
            client.player.totalExperience = player.totalExperience;
        }
    }

    public void openScreen(AbstractContainerMenu menu, Component title, RegistryFriendlyByteBuf extraData) {
        if (client != null) client.openMenuScreen(menu.getType(), menu.containerId, title, extraData);
    }

    public void closeScreen() {
        if (client != null) client.closeMenuScreen();
    }

    @Override
    public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
        AbstractContainerMenu copy = clientMenu(menu);
        if (copy != null) copy.setItem(slot, 0, stack);
    }

    @Override
    public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
        AbstractContainerMenu copy = clientMenu(menu);
        if (copy != null) copy.setData(id, (short) value);
    }

    @Nullable
    private AbstractContainerMenu clientMenu(AbstractContainerMenu menu) {
        return client != null && client.player != null && client.player.containerMenu.containerId == menu.containerId
                ? client.player.containerMenu : null;
    }
}
