// Stand-in for WTHIT's mcp.mobius.waila.api.ITooltip.
package mcp.mobius.waila.api;

import net.minecraft.network.chat.Component;

/** The lines of a WTHIT tooltip part. */
public interface ITooltip {
    void addLine(Component line);
}
