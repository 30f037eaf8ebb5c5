// The launcher's running game: what the host set up, for the console and for tests to drive.
package standin.launch;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import mezz.jei.api.gui.handlers.IGuiContainerHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

/** The booted game: mods, buses, the server with its level, and what the plugin hosts collected. */
public final class Game {
    public final IEventBus modBus;
    public final List<ModContainer> mods;
    public final ResourceManager resources;
    public MinecraftServer server;
    public ServerLevel level;
    /** Each creative tab's items, after the contents event. */
    public final Map<ResourceLocation, List<ItemStack>> creativeTabs = new LinkedHashMap<>();
    /** Trade listings by profession and level, and the wandering trader's generic and rare ones. */
    public final Map<VillagerProfession, Int2ObjectMap<List<VillagerTrades.ItemListing>>> villagerTrades = new LinkedHashMap<>();
    public final List<VillagerTrades.ItemListing> wandererGeneric = new ArrayList<>();
    public final List<VillagerTrades.ItemListing> wandererRare = new ArrayList<>();
    /** What the plugin hosts were given. */
    public final Map<Class<?>, IGuiContainerHandler<?>> jeiHandlers = new LinkedHashMap<>();
    public final List<snownee.jade.api.IBlockComponentProvider> jadeProviders = new ArrayList<>();
    public final List<mcp.mobius.waila.api.IBlockComponentProvider> wthitProviders = new ArrayList<>();
    final Map<ModConfig, CommentedFileConfig> configFiles = new LinkedHashMap<>();

    Game(IEventBus modBus, List<ModContainer> mods, ResourceManager resources) {
        this.modBus = modBus;
        this.mods = mods;
        this.resources = resources;
    }

    /** The console: operator permission at the world's origin; feedback goes to {@code out}. */
    public CommandSourceStack console(List<Component> out) {
        return new CommandSourceStack(server, level, new Vec3(0, 64, 0), null, 4, out::add);
    }

    /** Re-reads every config file, as the file watcher does when one changes. */
    public void reloadConfigs() {
        configFiles.forEach((config, file) -> {
            file.load();
            ((ModConfigSpec) config.getSpec()).acceptConfig(file);
            modBus.post(new ModConfigEvent.Reloading(config));
        });
    }

    /** One single-player tick: the server level with its entities and players, then the client. */
    public void tick() {
        level.tick();
        Minecraft.getInstance().tick();
    }

    /** A player joins the level at the origin, with the single-player client playing it; then the level's chunks are sent to it. */
    public ServerPlayer join() {
        ServerPlayer player = new ServerPlayer(server, level);
        player.setPos(0.5, 64, 0.5);
        server.getPlayers().add(player);
        level.addFreshEntity(player);
        Minecraft.getInstance().join(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.getPlayers(), player));
        for (ChunkPos chunk : level.loadedChunks()) {
            NeoForge.EVENT_BUS.post(new ChunkWatchEvent.Sent(player, new LevelChunk(level, chunk), level));
        }
        return player;
    }

    /** The player disconnects and leaves the level, and the client logs out. */
    public void leave(ServerPlayer player) {
        player.disconnect();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.getPlayers().remove(player);
        player.discard();
        Minecraft.getInstance().disconnect();
    }

    /** The player died (it is gone from the level) and respawns: a new player with what survives death copied over. */
    public ServerPlayer respawn(ServerPlayer dead) {
        dead.discard();
        ServerPlayer respawned = new ServerPlayer(server, level);
        respawned.setPos(0.5, 64, 0.5);
        dead.copyAttachmentsOnDeath(respawned);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, dead, true));
        server.getPlayers().remove(dead);
        server.getPlayers().add(respawned);
        level.addFreshEntity(respawned);
        Minecraft.getInstance().join(respawned);
        return respawned;
    }
}
