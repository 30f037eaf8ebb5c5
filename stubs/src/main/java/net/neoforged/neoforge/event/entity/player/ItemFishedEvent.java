// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.player.ItemFishedEvent.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

/** A player reeled in a catch; cancelling discards it. */
public class ItemFishedEvent extends PlayerEvent implements ICancellableEvent {
    private final List<ItemStack> drops;
    private final FishingHook hook;

    /**
     * This stub has no rod damage, unlike NeoForge's getRodDamage and damageRodBy.
     */
    public ItemFishedEvent(List<ItemStack> drops, Player player, FishingHook hook) {
        super(player);
        this.drops = drops;
        this.hook = hook;
    }

    public List<ItemStack> getDrops() {
        return drops;
    }

    public FishingHook getHookEntity() {
        return hook;
    }
}
