// Stand-in for Minecraft's net.minecraft.world.item.ItemDisplayContext.
package net.minecraft.world.item;

/** Where an item is drawn. */
public enum ItemDisplayContext { NONE, GUI, GROUND, FIXED }
