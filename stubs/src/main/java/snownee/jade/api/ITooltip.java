// Stand-in for Jade's snownee.jade.api.ITooltip.
package snownee.jade.api;

import net.minecraft.network.chat.Component;

/** The lines of a Jade tooltip. */
public interface ITooltip {
    void add(Component line);
}
