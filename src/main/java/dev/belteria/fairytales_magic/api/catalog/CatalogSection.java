package dev.belteria.fairytales_magic.api.catalog;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * A page in the catalog.
 */
public interface CatalogSection {
    /**
     * Must be unique across sections, since Catalog.register throws on a repeat id.
     */
    ResourceLocation id();

    String label();

    ItemStack icon();

    /** The heading; defaults from the section id —
     *  {@code screen.<namespace>.catalog.<path>}. */
    default Component title() {
        // For example, id fairytales_magic:enchantments gives
        // screen.fairytales_magic.catalog.enchantments.
        return Component.translatable("screen." + id().getNamespace() + ".catalog." + id().getPath());
    }

    List<CatalogEntry> entries();
}
