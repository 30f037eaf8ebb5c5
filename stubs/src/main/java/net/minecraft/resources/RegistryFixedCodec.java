// Stand-in for Minecraft's net.minecraft.resources.RegistryFixedCodec.
package net.minecraft.resources;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;

/** A registry entry's holder, written as its id and looked up in the registries the ops carry. */
public final class RegistryFixedCodec<E> implements Codec<Holder<E>> {
    private final ResourceKey<? extends Registry<E>> registryKey;

    private RegistryFixedCodec(ResourceKey<? extends Registry<E>> registryKey) {
        this.registryKey = registryKey;
    }

    public static <E> RegistryFixedCodec<E> create(ResourceKey<? extends Registry<E>> registryKey) {
        return new RegistryFixedCodec<>(registryKey);
    }

    @Override
    public <T> DataResult<Pair<Holder<E>, T>> decode(DynamicOps<T> ops, T input) {
        // Without registry-aware ops, this still resolves ids against the built-in registries,
        // while Minecraft's codec returns an error when the ops carry no registries.
        return ResourceLocation.CODEC.parse(ops, input).flatMap(id -> RegistryOps.lookup(ops, registryKey)
                .<DataResult<Holder<E>>>map(registry -> registry.getHolder(id).<DataResult<Holder<E>>>map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown " + registryKey.location() + " entry: " + id)))
                .orElseGet(() -> DataResult.error(() -> "No registry " + registryKey.location())))
                .map(holder -> Pair.of(holder, ops.empty()));
    }

    @Override
    public <T> DataResult<T> encode(Holder<E> holder, DynamicOps<T> ops, T prefix) {
        return holder.unwrapKey().<DataResult<T>>map(key -> ResourceLocation.CODEC.encodeStart(ops, key.location()))
                .orElseGet(() -> DataResult.error(() -> "Unregistered value " + holder));
    }
}
