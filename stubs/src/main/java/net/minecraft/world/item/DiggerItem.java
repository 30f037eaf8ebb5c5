// Stand-in for Minecraft's net.minecraft.world.item.DiggerItem.
package net.minecraft.world.item;

/** An item kind the mod tells apart by class. */
public class DiggerItem extends Item {
    public DiggerItem(Properties properties) {
        super(properties);
    }
}
