/*
 * Draws every running gathering ceremony after entities each frame by walking the gathering
 * cache's map. It removes entries whose time is up and renders the rest. Each offering sits on a
 * ring around the table centre whose radius shrinks and height rises with the ceremony's progress,
 * while it orbits, bobs and tumbles on its own phase. All items go into the shared buffer source,
 * which is flushed once after the walk.
 */
package dev.belteria.fairytales_magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Draws the running gathering ceremonies from {@link TableGatheringClientCache}:
 * each offering orbits the table, tumbling as it spirals inward and rises while
 * the ceremony progresses. Drawn after entities; expired ceremonies are dropped
 * along the way.
 */
@EventBusSubscriber(modid = "fairytales_magic", value = Dist.CLIENT)
public final class TableGatheringRenderer {
    /**
     * RING_RADIUS is the starting distance in blocks from the table centre. Y_CENTER is the
     * starting height above the block's base, and LIFT is the extra rise reached at full progress.
     */
    private static final float RING_RADIUS = 0.85F;
    private static final float Y_CENTER = 0.95F;
    private static final float LIFT = 0.5F;
    private static final float BOB_AMPLITUDE = 0.04F;
    private static final float BOB_FREQ = 0.1F;
    private static final float ORBIT_FREQ = 0.25F;
    private static final float SPRITE_SCALE = 0.45F;
    /** Yaw spin in degrees per tick; pitch and roll wobble frequencies per tick. */
    private static final float YAW_FREQ = 1.5F;
    private static final float PITCH_FREQ = 0.08F;
    private static final float ROLL_FREQ = 0.11F;
    /** Peak tumble tilt off vertical, in degrees. */
    private static final float TILT_AMP_DEG = 10F;

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires for several stages each frame; drawing at only one stage keeps each
        // offering from being drawn more than once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || TableGatheringClientCache.view().isEmpty()) {
            return;
        }
        long gameTime = minecraft.level.getGameTime();
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        PoseStack poseStack = event.getPoseStack();
        Vec3 camera = event.getCamera().getPosition();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        Iterator<Map.Entry<BlockPos, TableGatheringClientCache.Gathering>> iterator =
                TableGatheringClientCache.view().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BlockPos, TableGatheringClientCache.Gathering> entry = iterator.next();
            // Expired ceremonies are removed through the iterator, so they end without any further
            // packet.
            if (entry.getValue().done(gameTime)) {
                iterator.remove();
                continue;
            }
            render(minecraft, poseStack, buffers, camera, entry.getKey(), entry.getValue(), gameTime, partialTick);
        }
        // Flushes the batched item geometry once, after every ceremony has been drawn.
        buffers.endBatch();
    }

    private static void render(Minecraft minecraft, PoseStack poseStack,
            MultiBufferSource buffers, Vec3 camera, BlockPos pos,
            TableGatheringClientCache.Gathering gathering, long gameTime, float partialTick) {
        List<ItemStack> offerings = gathering.offerings();
        int count = offerings.size();
        // An empty list returns early, which also keeps count out of the spacing division below.
        if (count == 0) {
            return;
        }
        // As progress rises the ring shrinks inward and the offerings lift.
        float progress = gathering.progress(gameTime, partialTick);
        // At progress 0.5 the radius is 0.85 × 0.5 = 0.425.
        float radius = RING_RADIUS * (1f - progress);
        // A double, so the sub-tick fraction survives a world age of millions of ticks.
        double time = gameTime + (double) partialTick;
        // Light sampled one block above the table.
        int light = LevelRenderer.getLightColor(minecraft.level, pos.above());
        for (int i = 0; i < count; i++) {
            ItemStack offering = offerings.get(i);
            if (offering.isEmpty()) {
                continue;
            }
            // Offerings start 2π/count apart, so four of them sit a quarter turn apart. At 0.25
            // radians per tick, a full orbit takes about 25 ticks.
            double angle = time * ORBIT_FREQ + (float) (i * Math.PI * 2 / count);
            double bob = time * BOB_FREQ + i * Mth.HALF_PI;
            double x = pos.getX() + 0.5 + radius * Math.cos(angle);
            double z = pos.getZ() + 0.5 + radius * Math.sin(angle);
            // At full progress the height is 0.95 + 0.5 = 1.45 blocks above the block's base, give
            // or take the 0.04 bob.
            double y = pos.getY() + Y_CENTER + LIFT * progress + BOB_AMPLITUDE * Math.sin(bob);
            poseStack.pushPose();
            // The pose stack is camera-relative, so world positions are shifted by the camera
            // position.
            poseStack.translate(x - camera.x, y - camera.y, z - camera.z);
            // Yaw turns 1.5 degrees per tick and wraps at 360 to keep the float small. The
            // per-index offsets here and in the wobbles below keep the offerings from turning in
            // step.
            poseStack.mulPose(Axis.YP.rotationDegrees((float) ((time * YAW_FREQ + i * 30F) % 360F)));
            // Pitch and roll each swing within ±10 degrees at different rates, so the two wobbles
            // drift against each other.
            poseStack.mulPose(Axis.XP.rotationDegrees((float) Math.sin(time * PITCH_FREQ + i * 1.7F) * TILT_AMP_DEG));
            poseStack.mulPose(Axis.ZP.rotationDegrees((float) Math.cos(time * ROLL_FREQ + i * 2.3F) * TILT_AMP_DEG));
            poseStack.scale(SPRITE_SCALE, SPRITE_SCALE, SPRITE_SCALE);
            minecraft.getItemRenderer().renderStatic(offering, ItemDisplayContext.GROUND, light,
                    OverlayTexture.NO_OVERLAY, poseStack, buffers, minecraft.level, 0);
            poseStack.popPose();
        }
    }

    private TableGatheringRenderer() {}
}
