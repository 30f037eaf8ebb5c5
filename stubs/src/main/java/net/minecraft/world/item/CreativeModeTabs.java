// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTabs.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The vanilla creative tabs the mod adds to. */
public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = register("ingredients");
    public static final ResourceKey<CreativeModeTab> REDSTONE_BLOCKS = register("redstone_blocks");

    private static ResourceKey<CreativeModeTab> register(String name) {
        ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.withDefaultNamespace(name));
        // Each tab gets only its title, so its icon is an empty stack and it lists no items,
        // unlike Minecraft's filled tabs.
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, key.location(),
                CreativeModeTab.builder().title(Component.translatable("itemGroup." + name)).build());
        return key;
    }

    private CreativeModeTabs() {}
}
