// Stand-in for Minecraft's net.minecraft.world.entity.projectile.AbstractArrow.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An arrow, with its shooter and the weapon it left. */
public class AbstractArrow extends Entity {
    @Nullable
    private Entity owner;
    @Nullable
    private ItemStack firedFromWeapon;

    public AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /** An arrow shot by {@code owner} from {@code weapon}. */
    public AbstractArrow(Level level, Entity owner, @Nullable ItemStack weapon) {
        this(EntityType.ARROW, level);
        this.owner = owner;
        this.firedFromWeapon = weapon == null ? null : weapon.copy();
        setPos(owner.getX(), owner.getY() + 1.5, owner.getZ());
    }

    @Nullable
    public Entity getOwner() {
        return owner;
    }

    @Nullable
    public ItemStack getWeaponItem() {
        return firedFromWeapon;
    }
}
