// Stand-in for Minecraft's net.minecraft.server.packs.resources.PreparableReloadListener.
package net.minecraft.server.packs.resources;

/** Loads its part of the data packs when the server (re)loads them. */
public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
