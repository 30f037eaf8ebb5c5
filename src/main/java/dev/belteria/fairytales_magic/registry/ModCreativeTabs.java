/*
 * Registers one creative tab whose icon and only entry is the unknown tome; the item is fetched
 * through its holder inside lambdas, which run only when the tab is built or shown, after items
 * are registered.
 */
package dev.belteria.fairytales_magic.registry;

import dev.belteria.fairytales_magic.FairyTalesMagic;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's own creative tab. */
public final class ModCreativeTabs {
    /**
     * The tab below registers with the mod id as its path, so its id is the mod id in the mod's
     * own namespace.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, FairyTalesMagic.MODID);

    /** Titled with the key the config screen also shows as its title. */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> FAIRYTALES_MAGIC =
            CREATIVE_MODE_TABS.register(FairyTalesMagic.MODID, () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup." + FairyTalesMagic.MODID))
                    .icon(() -> new ItemStack(ModItems.UNKNOWN_TOME.get()))
                    .displayItems((parameters, output) -> output.accept(ModItems.UNKNOWN_TOME.get()))
                    .build());

    private ModCreativeTabs() {}
}
