// Stand-in for Minecraft's net.minecraft.client.KeyMapping.
package net.minecraft.client;

/** A named action bound to a keyboard key (a GLFW key code). */
public class KeyMapping {
    private final String name;
    private final int keyCode;

    public KeyMapping(String name, int keyCode) {
        this.name = name;
        this.keyCode = keyCode;
    }

    public String getName() {
        return name;
    }

    /** Whether the pressed key is the bound one. */
    public boolean matches(int keyCode, int scanCode) {
        return keyCode == this.keyCode;
    }
}
