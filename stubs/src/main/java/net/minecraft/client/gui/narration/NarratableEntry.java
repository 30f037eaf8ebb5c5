// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarratableEntry.
package net.minecraft.client.gui.narration;

/** Something the screen reader can describe. */
public interface NarratableEntry {
    void updateNarration(NarrationElementOutput output);
}
