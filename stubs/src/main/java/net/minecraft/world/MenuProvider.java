// Stand-in for Minecraft's net.minecraft.world.MenuProvider.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** A named menu constructor. */
public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}
