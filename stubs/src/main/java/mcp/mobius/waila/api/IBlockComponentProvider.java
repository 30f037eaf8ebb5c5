// Stand-in for WTHIT's mcp.mobius.waila.api.IBlockComponentProvider.
package mcp.mobius.waila.api;

/** Adds lines to a hovered block's tooltip. */
public interface IBlockComponentProvider {
    default void appendBody(ITooltip tooltip, IBlockAccessor accessor, IPluginConfig config) {
    }
}
