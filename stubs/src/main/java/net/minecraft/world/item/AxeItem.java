// Stand-in for Minecraft's net.minecraft.world.item.AxeItem.
package net.minecraft.world.item;

/** A digging tool the mod tells apart by class. */
public class AxeItem extends DiggerItem {
    public AxeItem(Properties properties) {
        super(properties);
    }
}
