// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarrationElementOutput.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

/** Collects what the screen reader would say. */
@FunctionalInterface
public interface NarrationElementOutput {
    void add(Component text);
}
