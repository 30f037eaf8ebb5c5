// Stand-in for FML's net.neoforged.fml.config.IConfigSpec.
package net.neoforged.fml.config;

/** A config's specification. */
public interface IConfigSpec {
}
