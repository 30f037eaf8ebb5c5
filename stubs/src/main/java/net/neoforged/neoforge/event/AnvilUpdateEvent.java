// Stand-in for NeoForge's net.neoforged.neoforge.event.AnvilUpdateEvent.
package net.neoforged.neoforge.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** An anvil's inputs changed; cancelling leaves it without a result. */
public class AnvilUpdateEvent extends Event implements ICancellableEvent {
    /**
     * Unlike NeoForge's event, this one has no setOutput, setCost or setMaterialCost, so listeners
     * can't supply a result.
     */
    private final ItemStack left;
    private final ItemStack right;
    private final String name;
    private final Player player;

    public AnvilUpdateEvent(ItemStack left, ItemStack right, String name, Player player) {
        this.left = left;
        this.right = right;
        this.name = name;
        this.player = player;
    }

    public ItemStack getLeft() {
        return left;
    }

    public ItemStack getRight() {
        return right;
    }

    public String getName() {
        return name;
    }

    public Player getPlayer() {
        return player;
    }
}
