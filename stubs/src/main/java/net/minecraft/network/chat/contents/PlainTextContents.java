// Stand-in for Minecraft's net.minecraft.network.chat.contents.PlainTextContents.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

/** Literal text. */
public record PlainTextContents(String text) implements ComponentContents {
    @Override
    public String resolve() {
        return text;
    }
}
