// Stand-in for Minecraft's net.minecraft.world.inventory.MenuType.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.trading.MerchantOffers;
import net.neoforged.neoforge.network.IContainerFactory;

/** A kind of menu, and how the client builds its copy from the opening packet. */
public class MenuType<T extends AbstractContainerMenu> {
    /** A trader's menu; the client's copy starts without offers. */
    public static final MenuType<MerchantMenu> MERCHANT = new MenuType<>((containerId, inventory, extraData) ->
            new MerchantMenu(containerId, inventory, new MerchantOffers()));
    public static final MenuType<AnvilMenu> ANVIL = new MenuType<>((containerId, inventory, extraData) ->
            new AnvilMenu(containerId, inventory));

    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    public T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        return factory.create(containerId, inventory, extraData);
    }
}
