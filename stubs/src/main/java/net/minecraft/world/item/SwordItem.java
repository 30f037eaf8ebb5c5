// Stand-in for Minecraft's net.minecraft.world.item.SwordItem.
package net.minecraft.world.item;

/** An item kind the mod tells apart by class. */
public class SwordItem extends Item {
    public SwordItem(Properties properties) {
        super(properties);
    }
}
