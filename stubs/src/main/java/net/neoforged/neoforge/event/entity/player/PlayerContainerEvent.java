// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.player.PlayerContainerEvent.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** A player's menu opened or closed. */
public abstract class PlayerContainerEvent extends PlayerEvent {
    private final AbstractContainerMenu container;

    protected PlayerContainerEvent(Player player, AbstractContainerMenu container) {
        super(player);
        this.container = container;
    }

    public AbstractContainerMenu getContainer() {
        return container;
    }

    /** A menu opened. */
    public static class Open extends PlayerContainerEvent {
        /**
         * Only Open here; NeoForge also defines Close, fired when a menu closes.
         */
        public Open(Player player, AbstractContainerMenu container) {
            super(player, container);
        }
    }
}
