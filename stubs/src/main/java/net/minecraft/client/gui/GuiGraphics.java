// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Headless drawing: nothing is drawn; the text, items, sprites and tooltips asked for are recorded
 * in order, at the coordinates passed in (the pose is not applied), so a test can read what a
 * screen shows. Fills, blits and scissors are ignored.
 */
public class GuiGraphics {
    /** One string drawn. */
    public record DrawnText(String text, int x, int y, int color, boolean shadow) {}

    /** One item drawn (a copy of the stack). */
    public record DrawnItem(ItemStack stack, int x, int y) {}

    /** One GUI sprite drawn. */
    public record DrawnSprite(ResourceLocation sprite, int x, int y, int width, int height) {}

    /** One tooltip shown. */
    public record ShownTooltip(List<Component> lines, int x, int y) {
        /** The lines' text joined by newlines. */
        public String text() {
            return lines.stream().map(Component::getString).collect(Collectors.joining("\n"));
        }
    }

    public final List<DrawnText> texts = new ArrayList<>();
    public final List<DrawnItem> items = new ArrayList<>();
    public final List<DrawnSprite> sprites = new ArrayList<>();
    public final List<ShownTooltip> tooltips = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    /** The drawn strings' text, in drawing order. */
    public List<String> strings() {
        return texts.stream().map(DrawnText::text).toList();
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        sprites.add(new DrawnSprite(sprite, x, y, width, height));
    }

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
    }

    public void disableScissor() {
    }

    /** Draws with a shadow; returns the x just past the text. */
    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        texts.add(new DrawnText(text, x, y, color, dropShadow));
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.text(), x, y, color, dropShadow);
    }

    /** Draws with a shadow, centred on {@code x}. */
    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    /** Draws the text wrapped to {@code lineWidth}, one line every {@code font.lineHeight} px. */
    public void drawWordWrap(Font font, FormattedText text, int x, int y, int lineWidth, int color) {
        for (FormattedCharSequence line : font.split(text, lineWidth)) {
            drawString(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            items.add(new DrawnItem(stack.copy(), x, y));
        }
    }

    /** An item drawn without an owner; recorded like any item. */
    public void renderFakeItem(ItemStack stack, int x, int y) {
        renderItem(stack, x, y);
    }

    /** The stack's count, when not 1, at the slot's lower right. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        renderItemDecorations(font, stack, x, y, null);
    }

    /** The given text, or else the count when not 1, at the slot's lower right. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, @Nullable String text) {
        if (stack.isEmpty()) {
            return;
        }
        String label = text != null ? text : stack.getCount() != 1 ? String.valueOf(stack.getCount()) : null;
        if (label != null) {
            drawString(font, label, x + 17 - font.width(label), y + 9, 0xFFFFFF, true);
        }
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderComponentTooltip(font, List.of(text), mouseX, mouseY);
    }

    public void renderTooltip(Font font, List<Component> lines, Optional<?> image, int mouseX, int mouseY) {
        renderComponentTooltip(font, lines, mouseX, mouseY);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        tooltips.add(new ShownTooltip(List.copyOf(lines), mouseX, mouseY));
    }
}
