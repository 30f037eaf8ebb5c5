// Stand-in for Minecraft's net.minecraft.network.chat.ComponentUtils.
package net.minecraft.network.chat;

import java.util.Collection;

/** Joining components. */
public final class ComponentUtils {
    public static MutableComponent formatList(Collection<? extends Component> components, Component separator) {
        MutableComponent joined = Component.empty();
        boolean first = true;
        for (Component component : components) {
            if (!first) joined.append(separator);
            joined.append(component);
            first = false;
        }
        return joined;
    }

    private ComponentUtils() {}
}
