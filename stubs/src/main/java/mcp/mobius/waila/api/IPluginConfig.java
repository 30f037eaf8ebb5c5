// Stand-in for WTHIT's mcp.mobius.waila.api.IPluginConfig.
package mcp.mobius.waila.api;

/** WTHIT's per-plugin options. */
public interface IPluginConfig {
}
