// Stand-in for Minecraft's net.minecraft.world.item.TridentItem.
package net.minecraft.world.item;

/** An item kind the mod tells apart by class. */
public class TridentItem extends Item {
    public TridentItem(Properties properties) {
        super(properties);
    }
}
