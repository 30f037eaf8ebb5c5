// Stand-in for Minecraft's net.minecraft.world.item.BowItem.
package net.minecraft.world.item;

/** An item kind the mod tells apart by class. */
public class BowItem extends ProjectileWeaponItem {
    public BowItem(Properties properties) {
        super(properties);
    }
}
