// Stand-in for Minecraft's net.minecraft.client.gui.components.events.AbstractContainerEventHandler.
package net.minecraft.client.gui.components.events;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Passes input to its children as the game does: a click goes to the first child that takes it,
 * which becomes focused and, for the left button, dragged; drags and the release that ends them
 * go to that child; scrolls go to the child under the mouse; keys go to the focused child.
 */
public abstract class AbstractContainerEventHandler implements GuiEventListener {
    @Nullable
    private GuiEventListener focused;
    private boolean dragging;

    public abstract List<? extends GuiEventListener> children();

    @Nullable
    public GuiEventListener getFocused() {
        return focused;
    }

    public void setFocused(@Nullable GuiEventListener listener) {
        if (focused != null) {
            focused.setFocused(false);
        }
        if (listener != null) {
            listener.setFocused(true);
        }
        focused = listener;
    }

    @Nullable
    private GuiEventListener childAt(double mouseX, double mouseY) {
        for (GuiEventListener child : children()) {
            if (child.isMouseOver(mouseX, mouseY)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children())) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setFocused(child);
                if (button == 0) {
                    dragging = true;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0 && dragging) {
            dragging = false;
            if (focused != null) {
                return focused.mouseReleased(mouseX, mouseY, button);
            }
        }
        GuiEventListener child = childAt(mouseX, mouseY);
        return child != null && child.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        GuiEventListener child = childAt(mouseX, mouseY);
        return child != null && child.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }
}
