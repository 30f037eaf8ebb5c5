// Stand-in for Minecraft's net.minecraft.world.entity.projectile.FishingHook.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A fishing bobber; open water is a 5x4x5 pool of water around it, told to it by the game. */
public class FishingHook extends Entity {
    private boolean openWater = true;

    public FishingHook(EntityType<? extends FishingHook> type, Level level) {
        super(type, level);
    }

    public boolean isOpenWaterFishing() {
        return openWater;
    }

    public void setOpenWaterFishing(boolean openWater) {
        this.openWater = openWater;
    }
}
