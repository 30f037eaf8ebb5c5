/*
 * Adds the tome to the vanilla Ingredients creative tab and the vanilla enchanting table to the
 * Redstone Blocks tab as those tabs' contents are built.
 */
package dev.belteria.fairytales_magic.event;

import dev.belteria.fairytales_magic.registry.ModItems;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

public final class FairytaleCreativeTabEventHandler {

    private FairytaleCreativeTabEventHandler() {
    }

    /** Houses the tome in Ingredients and the enchanting table in Redstone Blocks. */
    public static void buildContents(BuildCreativeModeTabContentsEvent event) {
        // The two checks are independent, and any other tab receives nothing.
        if (event.getTabKey() == CreativeModeTabs.INGREDIENTS) {
            event.accept(ModItems.UNKNOWN_TOME.get());
        }
        if (event.getTabKey() == CreativeModeTabs.REDSTONE_BLOCKS) {
            event.accept(Items.ENCHANTING_TABLE);
        }
    }
}
