// Stand-in for FML's net.neoforged.fml.IExtensionPoint.
package net.neoforged.fml;

/** Something a mod hands the loader or other mods through its container. */
public interface IExtensionPoint {
}
