// Stand-in for Minecraft's net.minecraft.network.chat.Component.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

import java.util.List;

import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

/** Chat text: contents, a style and sibling components. {@link #getString} resolves translations. */
public interface Component extends Message, FormattedText {
    ComponentContents getContents();

    List<Component> getSiblings();

    Style getStyle();

    MutableComponent copy();

    @Override
    default String getString() {
        StringBuilder out = new StringBuilder(getContents().resolve());
        getSiblings().forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(new PlainTextContents(text));
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(new TranslatableContents(key, new Object[0]));
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }
}
