package dev.belteria.fairytales_magic.client;

import dev.belteria.fairytales_magic.api.catalog.ItemSockets;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Maps an enchantment's {@code definition.supportedItems} onto the catalog's
 * fixed socket grid, using {@link ItemSockets}'s category rules.
 */
public final class EnchantmentSockets {
    /** The fixed grid's slot count — one socket per {@link ItemSockets} category. */
    public static final int CATEGORIES = ItemSockets.CATEGORIES;

    /**
     * Per-category filled flags, indexed like {@link ItemSockets}'
     * categories. One supported item suffices to fill a category.
     */
    public static boolean[] filledFor(Holder<Enchantment> enchantment) {
        // Every category starts empty. Only supported items can fill one.
        boolean[] filled = new boolean[CATEGORIES];
        for (Holder<Item> item : enchantment.value().definition().supportedItems()) {
            int category = ItemSockets.categorize(item.value());
            // A negative category means the item fits no socket. Any value from 0 to CATEGORIES -
            // 1 is accepted, and anything at or above 14 would throw.
            if (category >= 0) {
                filled[category] = true;
            }
        }
        return filled;
    }

    /** True once every category is filled. */
    public static boolean allFilled(boolean[] filled) {
        // An empty array counts as all filled.
        for (boolean f : filled) {
            if (!f) {
                return false;
            }
        }
        return true;
    }

    private EnchantmentSockets() {}
}
