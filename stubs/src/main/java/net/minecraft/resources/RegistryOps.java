// Stand-in for Minecraft's net.minecraft.resources.RegistryOps.
package net.minecraft.resources;

import com.mojang.serialization.DelegatingOps;
import com.mojang.serialization.DynamicOps;

import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;

/** Ops that also know the registries, so codecs can turn ids into holders. */
public class RegistryOps<T> extends DelegatingOps<T> {
    private final RegistryAccess registries;

    protected RegistryOps(DynamicOps<T> delegate, RegistryAccess registries) {
        super(delegate);
        this.registries = registries;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, RegistryAccess registries) {
        return new RegistryOps<>(delegate, registries);
    }

    public RegistryAccess registryAccess() {
        return registries;
    }

    /** The registry under {@code key}: the given registries first, then the built-in ones. */
    public static <E> Optional<Registry<E>> lookup(DynamicOps<?> ops, ResourceKey<? extends Registry<E>> key) {
        Optional<Registry<E>> found = ops instanceof RegistryOps<?> registryOps ? registryOps.registries.registry(key) : Optional.empty();
        return found.isPresent() ? found : Optional.ofNullable(BuiltInRegistries.byKey(key));
    }
}
