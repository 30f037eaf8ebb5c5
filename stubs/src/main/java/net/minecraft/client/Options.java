// Stand-in for Minecraft's net.minecraft.client.Options.
package net.minecraft.client;

/** The client settings the mod reads: its key bindings, at their default keys. */
public class Options {
    /** E, GLFW key code 69. */
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69);
}
