// Stand-in for FML's net.neoforged.fml.config.ModConfig.
package net.neoforged.fml.config;

import net.neoforged.fml.ModContainer;

/** A config a mod registered: its kind, spec and file name. */
public class ModConfig {
    private final Type type;
    private final IConfigSpec spec;
    private final ModContainer container;
    private final String fileName;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return container.getModId();
    }

    public String getFileName() {
        return fileName;
    }

    /** Where a config lives and when it loads. */
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }
}
