// Stand-in for Minecraft's net.minecraft.core.RegistryAccess.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The registries a level or server sees, by registry key. */
public interface RegistryAccess {
    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key.location()));
    }

    default <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) {
        return RegistryOps.create(ops, this);
    }

    /** An access over the given registries. */
    static RegistryAccess of(Iterable<? extends Registry<?>> registries) {
        Map<ResourceLocation, Registry<?>> byKey = new LinkedHashMap<>();
        registries.forEach(registry -> byKey.put(registry.key().location(), registry));
        return new RegistryAccess() {
            @Override
            @SuppressWarnings("unchecked")
            public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
                return Optional.ofNullable((Registry<E>) byKey.get(key.location()));
            }
        };
    }
}
