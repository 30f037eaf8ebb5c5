/*
 * Holds a registry key for the tome item and resolves it through the built-in item registry
 * whenever it is asked.
 */
package dev.belteria.fairytales_magic.api.content;

import dev.belteria.fairytales_magic.FairyTalesMagic;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

/** Typed accessors for the mod's items. */
public final class FairytaleItems {
    public static final ResourceKey<Item> UNKNOWN_TOME = key("unknown_tome");

    /**
     * The item registry is defaulted, so an id that is not registered yet yields air rather than
     * null. Call this only after items are registered.
     */
    public static Item unknownTome() {
        return BuiltInRegistries.ITEM.get(UNKNOWN_TOME.location());
    }

    private static ResourceKey<Item> key(String path) {
        return ResourceKey.create(BuiltInRegistries.ITEM.key(), FairyTalesMagic.id(path));
    }

    private FairytaleItems() {}
}
