// Stand-in for Minecraft's net.minecraft.server.MinecraftServer.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeManager;

/** The server: its registries and loaded data, one level, its players and commands. */
public class MinecraftServer {
    private final RegistryAccess registries;
    private final ServerAdvancementManager advancements;
    private final ReloadableServerRegistries.Holder reloadableRegistries;
    private final RecipeManager recipes;
    private final Commands commands = new Commands();
    private final List<ServerPlayer> players = new ArrayList<>();
    private ServerLevel overworld;

    public MinecraftServer(RegistryAccess registries, ServerAdvancementManager advancements,
            ReloadableServerRegistries.Holder reloadableRegistries, RecipeManager recipes) {
        this.registries = registries;
        this.advancements = advancements;
        this.reloadableRegistries = reloadableRegistries;
        this.recipes = recipes;
    }

    public RegistryAccess registryAccess() {
        return registries;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public RecipeManager getRecipeManager() {
        return recipes;
    }

    public Commands getCommands() {
        return commands;
    }

    /**
     * This is whatever setOverworld last stored, or null until it is called, while Minecraft's
     * server looks it up among its loaded levels.
     */
    public ServerLevel overworld() {
        return overworld;
    }

    public void setOverworld(ServerLevel overworld) {
        this.overworld = overworld;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }
}
