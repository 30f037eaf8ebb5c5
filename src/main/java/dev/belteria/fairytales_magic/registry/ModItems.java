package dev.belteria.fairytales_magic.registry;

import dev.belteria.fairytales_magic.FairyTalesMagic;
import dev.belteria.fairytales_magic.book.UnknownTomeItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's items. */
public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, FairyTalesMagic.MODID);

    /**
     * Registered under the id FairytaleItems names. Stackable, since trades hand out several at once.
     */
    public static final DeferredHolder<Item, UnknownTomeItem> UNKNOWN_TOME =
            ITEMS.register("unknown_tome", () -> new UnknownTomeItem(new Item.Properties()));

    private ModItems() {}
}
