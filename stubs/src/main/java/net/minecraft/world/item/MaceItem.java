// Stand-in for Minecraft's net.minecraft.world.item.MaceItem.
package net.minecraft.world.item;

/** An item kind the mod tells apart by class. */
public class MaceItem extends Item {
    public MaceItem(Properties properties) {
        super(properties);
    }
}
