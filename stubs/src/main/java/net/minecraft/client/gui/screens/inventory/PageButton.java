// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.PageButton.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;

/** A 23x13 book arrow, forward or backward, that may turn a page audibly when pressed. */
public class PageButton extends Button {
    private final boolean isForward;
    private final boolean playTurnSound;

    public PageButton(int x, int y, boolean isForward, Button.OnPress onPress, boolean playTurnSound) {
        super(x, y, 23, 13, CommonComponents.EMPTY, onPress);
        this.isForward = isForward;
        this.playTurnSound = playTurnSound;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        String sprite = "widget/page_" + (isForward ? "forward" : "backward") + (isHoveredOrFocused() ? "_highlighted" : "");
        guiGraphics.blitSprite(ResourceLocation.withDefaultNamespace(sprite), getX(), getY(), width, height);
    }

    @Override
    public void playDownSound(SoundManager soundManager) {
        if (playTurnSound) {
            soundManager.play(SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0F));
        }
    }
}
