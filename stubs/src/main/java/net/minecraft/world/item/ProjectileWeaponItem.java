// Stand-in for Minecraft's net.minecraft.world.item.ProjectileWeaponItem.
package net.minecraft.world.item;

/** An item kind the mod tells apart by class. */
public class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(Properties properties) {
        super(properties);
    }
}
