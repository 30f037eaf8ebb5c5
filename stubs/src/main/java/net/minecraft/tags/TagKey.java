// Stand-in for Minecraft's net.minecraft.tags.TagKey.
package net.minecraft.tags;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A tag of a registry: {@code #namespace:path}. */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Reads {@code "ns:path"} (a leading {@code #} is accepted). */
    public static <T> Codec<TagKey<T>> codec(ResourceKey<? extends Registry<T>> registry) {
        // Minecraft's codec takes no leading #, but this one strips it, so both forms decode.
        return Codec.STRING.comapFlatMap(s -> ResourceLocation.read(s.startsWith("#") ? s.substring(1) : s).map(id -> create(registry, id)),
                tag -> tag.location().toString());
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.location() + " / " + location + "]";
    }
}
