// Stand-in for Minecraft's net.minecraft.world.item.FishingRodItem.
package net.minecraft.world.item;

/** An item kind the mod tells apart by class. */
public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }
}
