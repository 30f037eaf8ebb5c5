// Stand-in for Minecraft's net.minecraft.world.phys.AABB.
package net.minecraft.world.phys;

/** An axis-aligned box. */
public record AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    /**
     * This record keeps its corners as given, while Minecraft's AABB constructor sorts each axis
     * so that min never exceeds max.
     */
    public AABB inflate(double amount) {
        return new AABB(minX - amount, minY - amount, minZ - amount, maxX + amount, maxY + amount, maxZ + amount);
    }

    public Vec3 getCenter() {
        return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2);
    }

    public boolean intersects(AABB other) {
        return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY
                && minZ < other.maxZ && maxZ > other.minZ;
    }
}
