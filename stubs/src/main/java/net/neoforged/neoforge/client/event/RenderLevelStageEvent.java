// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RenderLevelStageEvent.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.neoforged.bus.api.Event;

/** One stage of drawing the level, with the camera-relative pose stack. */
public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final DeltaTracker partialTick;
    private final PoseStack poseStack;
    private final Camera camera;

    public RenderLevelStageEvent(Stage stage, DeltaTracker partialTick, PoseStack poseStack, Camera camera) {
        this.stage = stage;
        this.partialTick = partialTick;
        this.poseStack = poseStack;
        this.camera = camera;
    }

    public Stage getStage() {
        return stage;
    }

    public DeltaTracker getPartialTick() {
        return partialTick;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public Camera getCamera() {
        return camera;
    }

    /** The stages, in drawing order. */
    public enum Stage {
        /**
         * Only two stages exist in this stub, while NeoForge has more, such as AFTER_SOLID_BLOCKS,
         * AFTER_PARTICLES and AFTER_LEVEL.
         */
        AFTER_SKY,
        AFTER_ENTITIES
    }
}
