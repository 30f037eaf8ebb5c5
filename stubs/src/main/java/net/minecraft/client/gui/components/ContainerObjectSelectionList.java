// Stand-in for Minecraft's net.minecraft.client.gui.components.ContainerObjectSelectionList.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.util.Mth;

/**
 * A scrolling list of fixed-height rows whose entries hold widgets. Rows start 4 px below the
 * list's top, shifted up by the scroll amount; only rows inside the list are drawn. A click
 * inside the list goes to the entries, which pass it to their widgets; the wheel scrolls by
 * half a row a notch.
 */
public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>> extends AbstractWidget {
    protected final Minecraft minecraft;
    protected final int itemHeight;
    /** Centres rows shorter than the list instead of starting them at the top. */
    protected boolean centerListVertically = true;
    private final List<E> entries = new ArrayList<>();
    private double scrollAmount;

    public ContainerObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, CommonComponents.EMPTY);
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    public List<E> children() {
        return entries;
    }

    protected int addEntry(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public int getRowWidth() {
        return 220;
    }

    public int getRowLeft() {
        return getX() + width / 2 - getRowWidth() / 2 + 2;
    }

    protected int getRowTop(int index) {
        int contentHeight = entries.size() * itemHeight;
        int top = centerListVertically && contentHeight < height - 4 ? getY() + (height - contentHeight) / 2 : getY() + 4;
        return top - (int) scrollAmount + index * itemHeight;
    }

    public double getScrollAmount() {
        return scrollAmount;
    }

    public int getMaxScroll() {
        return Math.max(0, entries.size() * itemHeight - (height - 4));
    }

    public void setClampedScrollAmount(double amount) {
        scrollAmount = Mth.clamp(amount, 0.0, getMaxScroll());
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int left = getRowLeft();
        int rowWidth = getRowWidth();
        for (int index = 0; index < entries.size(); index++) {
            int top = getRowTop(index);
            if (top + itemHeight < getY() || top > getY() + height) {
                continue;
            }
            boolean hovered = isHovered && mouseY >= top && mouseY < top + itemHeight
                    && mouseX >= left && mouseX < left + rowWidth;
            entries.get(index).render(guiGraphics, index, top, left, rowWidth, itemHeight - 4,
                    mouseX, mouseY, hovered, partialTick);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        for (E entry : entries) {
            if (entry.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        setClampedScrollAmount(scrollAmount - scrollY * itemHeight / 2.0);
        return true;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        for (E entry : entries) {
            entry.narratables().forEach(narratable -> narratable.updateNarration(narrationElementOutput));
        }
    }

    /** One row: draws itself and passes input to its children. */
    public abstract static class Entry<E extends Entry<E>> extends AbstractContainerEventHandler {
        public abstract void render(GuiGraphics guiGraphics, int index, int top, int left, int width, int height,
                int mouseX, int mouseY, boolean hovering, float partialTick);

        public abstract List<? extends NarratableEntry> narratables();
    }
}
