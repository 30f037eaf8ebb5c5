// Stand-in for Minecraft's net.minecraft.world.item.PickaxeItem.
package net.minecraft.world.item;

/** A digging tool the mod tells apart by class. */
public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Properties properties) {
        super(properties);
    }
}
