// Stand-in for Mojang's com.mojang.blaze3d.systems.RenderSystem.
package com.mojang.blaze3d.systems;

/** Render state switches; headless, they change nothing. */
public final class RenderSystem {
    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    private RenderSystem() {}
}
