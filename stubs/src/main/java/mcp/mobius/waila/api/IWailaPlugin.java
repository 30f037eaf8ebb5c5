// Stand-in for WTHIT's mcp.mobius.waila.api.IWailaPlugin.
package mcp.mobius.waila.api;

/** A WTHIT plugin, named in waila_plugins.json. */
public interface IWailaPlugin {
    void register(IRegistrar registrar);
}
