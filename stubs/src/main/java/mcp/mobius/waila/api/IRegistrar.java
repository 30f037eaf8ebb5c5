// Stand-in for WTHIT's mcp.mobius.waila.api.IRegistrar.
package mcp.mobius.waila.api;

/** Where a plugin registers its components. */
public interface IRegistrar {
    void addComponent(IBlockComponentProvider provider, TooltipPosition position, Class<?> clazz);
}
