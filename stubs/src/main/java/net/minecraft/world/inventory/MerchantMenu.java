// Stand-in for Minecraft's net.minecraft.world.inventory.MerchantMenu.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffers;

/** A villager's or trader's trading menu over its stored offers. */
public class MerchantMenu extends AbstractContainerMenu {
    private final MerchantOffers offers;

    /**
     * No payment or result slots are added and the inventory is unused, unlike Minecraft's trading
     * menu.
     */
    public MerchantMenu(int containerId, Inventory inventory, MerchantOffers offers) {
        super(MenuType.MERCHANT, containerId);
        this.offers = offers;
    }

    public MerchantOffers getOffers() {
        return offers;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
