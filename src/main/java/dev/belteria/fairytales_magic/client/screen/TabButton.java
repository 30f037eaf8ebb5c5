package dev.belteria.fairytales_magic.client.screen;

import java.util.Objects;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Tab button drawn with the vanilla {@code widget/button} sprites and an item
 * icon. A selected tab uses the disabled sprite variant; a locked tab
 * draws a gray panel with a padlock instead and shows the lock reason as its
 * tooltip. */
public class TabButton extends AbstractButton {
    static final WidgetSprites SPRITES = new WidgetSprites(
            ResourceLocation.withDefaultNamespace("widget/button"),
            ResourceLocation.withDefaultNamespace("widget/button_disabled"),
            ResourceLocation.withDefaultNamespace("widget/button_highlighted"));

    private final ItemStack icon;
    private final Component label;
    private final Runnable onPress;
    private boolean selected;
    private boolean locked;
    private Component reason;

    // Slide animation: the face starts TUCK pixels to the right and eases
    // back to rest over SLIDE_MS, beginning delayMs after slideOut is called.
    // slideStart == Long.MIN_VALUE means never slid.
    private static final int SLIDE_MS = 340;
    private static final int TUCK = 20;
    private long slideStart = Long.MIN_VALUE;

    public TabButton(int x, int y, ItemStack icon, Component label, Runnable onPress) {
        super(x, y, 24, 24, label);
        this.icon = icon;
        this.label = label;
        this.onPress = onPress;
        setTooltip(Tooltip.create(label));
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Locks this tab with {@code reason} shown as its tooltip, or unlocks it
     * when {@code reason} is null. A locked tab stays pressable only if
     * {@code clickable} is true. */
    public void setLocked(Component reason, boolean clickable) {
        boolean nowLocked = reason != null;
        // Rebuilds the tooltip only when the lock state or reason changes, so repeated calls with
        // the same reason leave it untouched.
        if (this.locked != nowLocked || !Objects.equals(this.reason, reason)) {
            this.locked = nowLocked;
            this.reason = reason;
            setTooltip(Tooltip.create(nowLocked ? reason : label));
        }
        // An inactive button ignores presses; unlocking always reactivates it.
        this.active = !nowLocked || clickable;
    }

    @Override
    public void onPress() {
        onPress.run();
    }

    /** Starts the slide animation after {@code delayMs}. */
    public void slideOut(int delayMs) {
        this.slideStart = Util.getMillis() + delayMs;
    }

    /** Current horizontal offset in pixels (0 = at rest). Before the start
     * time the full offset applies; it then shrinks along a quintic curve
     * and is 0 once the animation has finished or if it never started. */
    private float tuck() {
        if (slideStart == Long.MIN_VALUE) {
            return 0f;
        }
        // With SLIDE_MS = 340, 170 ms in gives t = 0.5, u = 0.5 and an offset of 20 * 0.03125 =
        // 0.625 px; at t = 0.2 the offset is about 6.55 px.
        float t = (Util.getMillis() - slideStart) / (float) SLIDE_MS;
        if (t >= 1f) {
            return 0f;
        }
        // A start time still in the future gives a negative t, clamped to 0, so the full 20 px
        // offset holds until the delay ends.
        float u = 1f - Math.max(t, 0f);
        return TUCK * u * u * u * u * u;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        float tuck = tuck();
        if (tuck <= 0f) {
            renderFace(guiGraphics);
            return;
        }
        // Clip the shifted face to the button's own bounds.
        guiGraphics.enableScissor(getX(), getY(), getX() + width, getY() + height);
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(tuck, 0, 0);
        renderFace(guiGraphics);
        guiGraphics.pose().popPose();
        guiGraphics.disableScissor();
    }

    private void renderFace(GuiGraphics guiGraphics) {
        if (locked) {
            // Dark gray panel with a shaded border: dark top/left, light bottom/right.
            int w = 12;
            // The panel covers the right half of the 24 px button: x + 12 to x + 24, and rows 3 to
            // 21 for the default height of 24.
            int x = getX() + 12;
            int y = getY() + 3;
            int h = height - 6;
            guiGraphics.fill(x, y, x + w, y + h, 0xFF3A3A3A);
            guiGraphics.fill(x, y, x + w, y + 1, 0xFF1F1F1F);
            guiGraphics.fill(x, y, x + 1, y + h, 0xFF1F1F1F);
            guiGraphics.fill(x, y + h - 1, x + w, y + h, 0xFF5C5C5C);
            guiGraphics.fill(x + w - 1, y + 1, x + w, y + h, 0xFF5C5C5C);
            // Centres the 5x7 padlock: (12 - 5) / 2 = 3 and (18 - 7) / 2 = 5 for the default
            // height.
            renderPadlock(guiGraphics, x + (w - 5) / 2, y + (h - 7) / 2);
        } else {
            // A selected tab passes enabled=false, so it draws the disabled sprite and never
            // highlights; only unselected tabs highlight on hover or focus.
            ResourceLocation sprite = SPRITES.get(!selected, !selected && isHoveredOrFocused());
            guiGraphics.blitSprite(sprite, getX(), getY(), width, height);
            // A 16 px item at offset 4 sits centred in the 24 px button.
            guiGraphics.renderItem(icon, getX() + 4, getY() + 4);
        }
    }

    /**
     * Draws a 5x7 px padlock with its top-left corner at (x, y).
     */
    static void renderPadlock(GuiGraphics guiGraphics, int x, int y) {
        int ink = 0xFF8B8B8B;
        int body = 0xFF9E9E9E;
        int keyhole = 0xFF4A4A4A;
        guiGraphics.fill(x + 1, y, x + 4, y + 1, ink); // shackle top
        guiGraphics.fill(x, y + 1, x + 1, y + 3, ink); // shackle left leg
        guiGraphics.fill(x + 4, y + 1, x + 5, y + 3, ink); // shackle right leg
        guiGraphics.fill(x, y + 3, x + 5, y + 7, body); // lower case
        guiGraphics.fill(x + 2, y + 4, x + 3, y + 6, keyhole);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        defaultButtonNarrationText(narrationElementOutput);
    }
}
