// Stand-in for Minecraft's net.minecraft.client.Minecraft.
package net.minecraft.client;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

/**
 * The headless client, in the same JVM as the server as in single player: its level, its player
 * (joined to a server player), the game mode that sends clicks to that player's server menu, the
 * open screen and what it needs to draw.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    @Nullable
    public ClientLevel level;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public MultiPlayerGameMode gameMode;
    @Nullable
    public Screen screen;
    @Nullable
    public HitResult hitResult;
    public final Font font = new Font();
    public final Options options = new Options();
    private final SoundManager soundManager = new SoundManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private boolean singleplayerServer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Joins the client to a server player: a client level and player, and the game mode that reaches the server. */
    public void join(ServerPlayer serverPlayer) {
        level = new ClientLevel(serverPlayer.level().registryAccess());
        player = new LocalPlayer(level);
        player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        gameMode = new MultiPlayerGameMode(serverPlayer);
        singleplayerServer = true;
        serverPlayer.connection.setClient(this);
    }

    /** Leaves the world, telling NeoForge the player logs out and the level unloads: then no level, player or screen. */
    public void disconnect() {
        if (player != null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        if (level != null) NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        level = null;
        player = null;
        gameMode = null;
        screen = null;
        singleplayerServer = false;
    }

    /** One client tick: the open screen's, then NeoForge's tick event. */
    public void tick() {
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer;
    }

    /** Builds the client menu from the opening packet and shows its registered screen. */
    public void openMenuScreen(MenuType<?> type, int containerId, Component title, RegistryFriendlyByteBuf extraData) {
        if (player == null) return;
        AbstractContainerMenu menu = type.create(containerId, player.getInventory(), extraData);
        player.containerMenu = menu;
        setScreen(MenuScreens.create(type, menu, player.getInventory(), title));
    }

    public void closeMenuScreen() {
        if (player != null) player.containerMenu = player.inventoryMenu;
        setScreen(null);
    }

    /** Shows a screen (initialising it at 427x240, a small window's scaled size), or none. */
    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null && this.screen != screen) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, 427, 240);
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }
}
