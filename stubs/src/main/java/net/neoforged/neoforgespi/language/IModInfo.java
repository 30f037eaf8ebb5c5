// Stand-in for NeoForge SPI's net.neoforged.neoforgespi.language.IModInfo.
package net.neoforged.neoforgespi.language;

/** What a mod's mods.toml says about it. */
public interface IModInfo {
    String getModId();

    String getDisplayName();
}
