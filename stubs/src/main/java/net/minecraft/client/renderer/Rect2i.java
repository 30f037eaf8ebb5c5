// Stand-in for Minecraft's net.minecraft.client.renderer.Rect2i.
package net.minecraft.client.renderer;

/** A screen rectangle. */
public record Rect2i(int x, int y, int width, int height) {
    /**
     * A record here, so it has no setters, unlike the game's mutable class.
     */
    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
