// Stand-in for Minecraft's net.minecraft.world.entity.player.Abilities.
package net.minecraft.world.entity.player;

/** What a player's game mode allows. */
public class Abilities {
    /** Creative: builds for free. */
    public boolean instabuild;
    public boolean invulnerable;
    public boolean mayfly;
}
