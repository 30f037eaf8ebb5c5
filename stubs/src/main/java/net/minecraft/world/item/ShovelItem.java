// Stand-in for Minecraft's net.minecraft.world.item.ShovelItem.
package net.minecraft.world.item;

/** A digging tool the mod tells apart by class. */
public class ShovelItem extends DiggerItem {
    public ShovelItem(Properties properties) {
        super(properties);
    }
}
