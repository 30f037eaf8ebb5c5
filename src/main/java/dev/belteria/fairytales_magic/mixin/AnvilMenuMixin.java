package dev.belteria.fairytales_magic.mixin;

import dev.belteria.fairytales_magic.api.rule.ItemRules;
import dev.belteria.fairytales_magic.enchanting.SelfLeveling;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Holds self-leveling enchantments to their pace on what the anvil forms from its left input (slot
 * 0), and shows the item rules the result the player takes.
 */
@Mixin(AnvilMenu.class)
public class AnvilMenuMixin {

    /** Works on the result slot's own stack, so what the anvil shows is what the player takes. */
    @Inject(method = "createResult", at = @At("TAIL"))
    private void fairytales_magic$paceResult(CallbackInfo ci) {
        AnvilMenu anvil = (AnvilMenu) (Object) this;
        SelfLeveling.enforcePace(anvil.getSlot(0).getItem(), anvil.getSlot(2).getItem());
    }

    /**
     * The result is formed again on every change to the inputs, so the rules run here, once per
     * result taken, while the left input is still in place.
     */
    @Inject(method = "onTake", at = @At("HEAD"))
    private void fairytales_magic$showRulesTheResult(Player player, ItemStack stack, CallbackInfo ci) {
        ItemRules.afterAnvil(((AnvilMenu) (Object) this).getSlot(0).getItem(), stack);
    }
}
