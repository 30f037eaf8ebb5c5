// Stand-in for Minecraft's net.minecraft.network.chat.ComponentSerialization.
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

/** Text in data files: a plain string, {"text": ...} or {"translate": ...}. */
public final class ComponentSerialization {
    private record Parts(Optional<String> text, Optional<String> translate) {}

    private static final Codec<Parts> OBJECT = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.optionalFieldOf("text").forGetter(Parts::text),
            Codec.STRING.optionalFieldOf("translate").forGetter(Parts::translate)
    ).apply(instance, Parts::new));

    /**
     * Only text and translate are read or written here, while Minecraft's codec also keeps styles,
     * extra siblings and translation arguments, which this drops.
     */
    public static final Codec<Component> CODEC = Codec.withAlternative(
            OBJECT.xmap(parts -> parts.translate().<Component>map(Component::translatable)
                    .orElseGet(() -> Component.literal(parts.text().orElse(""))), ComponentSerialization::parts),
            Codec.STRING.xmap(Component::literal, Component::getString));

    private static Parts parts(Component component) {
        if (component.getContents() instanceof TranslatableContents translatable) {
            return new Parts(Optional.empty(), Optional.of(translatable.getKey()));
        }
        return new Parts(Optional.of(component.getContents() instanceof PlainTextContents plain ? plain.text() : component.getString()), Optional.empty());
    }

    private ComponentSerialization() {}
}
