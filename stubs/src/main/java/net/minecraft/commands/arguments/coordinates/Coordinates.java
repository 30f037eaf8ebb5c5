// Stand-in for Minecraft's net.minecraft.commands.arguments.coordinates.Coordinates.
package net.minecraft.commands.arguments.coordinates;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;

/** Three coordinates, each absolute or relative ({@code ~}) to the source's position. */
public record Coordinates(double x, boolean relativeX, double y, boolean relativeY, double z, boolean relativeZ) {
    public BlockPos getBlockPos(CommandSourceStack source) {
        return BlockPos.containing(
                x + (relativeX ? source.getPosition().x : 0),
                y + (relativeY ? source.getPosition().y : 0),
                z + (relativeZ ? source.getPosition().z : 0));
    }
}
