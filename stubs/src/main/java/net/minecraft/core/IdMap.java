// Stand-in for Minecraft's net.minecraft.core.IdMap.
package net.minecraft.core;

import javax.annotation.Nullable;

/** Values numbered by a stable int id. */
public interface IdMap<T> {
    int getId(T value);

    @Nullable
    T byId(int id);
}
