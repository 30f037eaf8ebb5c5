// Stand-in for Minecraft's net.minecraft.core.RegistryCodecs.
package net.minecraft.core;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.List;

import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** Codecs of holder sets. */
public final class RegistryCodecs {
    /**
     * A tag ({@code "#ns:tag"}, bound when the registry's tags load), one id, or a list of ids.
     */
    public static <E> Codec<HolderSet<E>> homogeneousList(ResourceKey<? extends Registry<E>> registryKey) {
        Codec<List<Holder<E>>> ids = Codec.withAlternative(RegistryFixedCodec.create(registryKey).listOf(),
                RegistryFixedCodec.create(registryKey).xmap(List::of, list -> list.get(0)));
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<HolderSet<E>, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<String> text = ops.getStringValue(input);
                if (text.result().filter(s -> s.startsWith("#")).isPresent()) {
                    String tag = text.result().get().substring(1);
                    // Unlike vanilla, where decoding a tag needs registry-aware ops, the lookup
                    // here falls back to the built-in registries when the ops carry none.
                    return ResourceLocation.read(tag).flatMap(id -> RegistryOps.lookup(ops, registryKey)
                            .<DataResult<HolderSet<E>>>map(registry -> DataResult.success(registry.getOrCreateTag(TagKey.create(registryKey, id))))
                            .orElseGet(() -> DataResult.error(() -> "No registry " + registryKey.location())))
                            .map(set -> Pair.of(set, ops.empty()));
                }
                return ids.decode(ops, input).map(pair -> Pair.of(HolderSet.direct(pair.getFirst()), pair.getSecond()));
            }

            @Override
            public <T> DataResult<T> encode(HolderSet<E> input, DynamicOps<T> ops, T prefix) {
                if (input instanceof HolderSet.Named<E> named) {
                    return DataResult.success(ops.createString("#" + named.key().location()));
                }
                return ids.encode(input.contents(), ops, prefix);
            }
        };
    }

    private RegistryCodecs() {}
}
