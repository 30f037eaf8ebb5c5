// Stand-in for Minecraft's net.minecraft.network.chat.ComponentContents.
package net.minecraft.network.chat;

/** What a component says before its siblings. */
public interface ComponentContents {
    String resolve();
}
