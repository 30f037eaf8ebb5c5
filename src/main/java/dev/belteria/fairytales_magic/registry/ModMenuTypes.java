/*
 * Registers the mod's enchantment menu type, built through IMenuTypeExtension so the client
 * creates its side of the menu from the buffer the server writes when opening it.
 */
package dev.belteria.fairytales_magic.registry;

import dev.belteria.fairytales_magic.FairyTalesMagic;
import dev.belteria.fairytales_magic.menu.FairytaleEnchantmentMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's menus. */
public final class ModMenuTypes {
    /**
     * Its single entry, FAIRYTALE_ENCHANTMENT, is what StartTest builds directly from a buffer
     * holding one seat.
     */
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, FairyTalesMagic.MODID);

    /** The client builds its copy from the seat count the opener writes. */
    public static final DeferredHolder<MenuType<?>, MenuType<FairytaleEnchantmentMenu>> FAIRYTALE_ENCHANTMENT =
            MENUS.register("fairytale_enchantment", () -> IMenuTypeExtension.create(FairytaleEnchantmentMenu::fromNetwork));

    private ModMenuTypes() {}
}
