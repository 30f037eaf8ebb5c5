// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ItemRenderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Draws items in the world; headless, it records each one. */
public class ItemRenderer {
    /** One item rendered: a copy of the stack, and where the pose put its origin. */
    public record Rendered(ItemStack stack, ItemDisplayContext context, int light, Vec3 position) {}

    /** Items rendered, in order. */
    public final List<Rendered> rendered = new ArrayList<>();

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack poseStack,
            MultiBufferSource buffers, @Nullable Level level, int seed) {
        rendered.add(new Rendered(stack.copy(), context, light, poseStack.transform(0, 0, 0)));
    }
}
