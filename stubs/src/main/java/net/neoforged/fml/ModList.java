// Stand-in for FML's net.neoforged.fml.ModList.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/** The mods loaded in this run. */
public final class ModList {
    private static ModList instance = new ModList(List.of());

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList(List<ModContainer> mods) {
        mods.forEach(mod -> this.mods.put(mod.getModId(), mod));
    }

    public static ModList get() {
        return instance;
    }

    /** The loader's list for this run. */
    public static ModList of(List<ModContainer> mods) {
        instance = new ModList(mods);
        return instance;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }
}
