/*
 * Maps an item to one of fourteen numbered gear categories by testing its class against vanilla
 * item types in a fixed order. The first matching test wins, and an item that matches none gets
 * -1.
 */
package dev.belteria.fairytales_magic.api.catalog;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

/**
 * Sorts items into gear categories ("sockets").
 */
public final class ItemSockets {
    /**
     * Number of valid socket indices: categorize returns 0 through 13, so an array of this size
     * has one slot per category.
     */
    public static final int CATEGORIES = 14;

    /** Which socket an item falls into, or -1 if none claims it. */
    public static int categorize(Item item) {
        if (item instanceof SwordItem) return 0;
        if (item instanceof PickaxeItem) return 1;
        if (item instanceof AxeItem) return 2;
        if (item instanceof ShovelItem) return 3;
        if (item instanceof HoeItem) return 4;
        // This check comes after the four specific tools because pickaxes, axes, shovels and hoes
        // all extend DiggerItem. Moving it earlier would send every axe, shovel and hoe to 1.
        if (item instanceof DiggerItem) return 1; // other digging tools count as pickaxes
        if (item instanceof ArmorItem armor) {
            return switch (armor.getEquipmentSlot()) {
                case HEAD -> 5;
                case CHEST -> 6;
                case LEGS -> 7;
                case FEET -> 8;
                // Armor for any other equipment slot is left unclaimed.
                default -> -1;
            };
        }
        if (item instanceof BowItem) return 9;
        if (item instanceof CrossbowItem) return 10;
        if (item instanceof TridentItem) return 11;
        if (item instanceof FishingRodItem) return 12;
        if (item instanceof MaceItem) return 13;
        return -1;
    }

    private ItemSockets() {}
}
