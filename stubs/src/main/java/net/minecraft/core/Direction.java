// Stand-in for Minecraft's net.minecraft.core.Direction.
package net.minecraft.core;

/** The six faces of a block. */
public enum Direction { DOWN, UP, NORTH, SOUTH, WEST, EAST }
