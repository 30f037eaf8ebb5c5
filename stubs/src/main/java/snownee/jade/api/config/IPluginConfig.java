// Stand-in for Jade's snownee.jade.api.config.IPluginConfig.
package snownee.jade.api.config;

/** Jade's per-plugin options. */
public interface IPluginConfig {
}
