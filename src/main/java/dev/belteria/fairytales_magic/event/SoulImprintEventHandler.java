package dev.belteria.fairytales_magic.event;

import dev.belteria.fairytales_magic.api.content.FairytaleEnchantments;
import dev.belteria.fairytales_magic.api.util.Enchants;
import dev.belteria.fairytales_magic.registry.ModAttachments;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Soul Imprint: an enchanted item survives death. On death it is removed from the player's drops
 * and kept in the {@link ModAttachments#SOUL_IMPRINT_STASH} attachment; the stash is put back
 * into the inventory when the player respawns after death or logs in.
 */
@EventBusSubscriber(modid = "fairytales_magic")
public final class SoulImprintEventHandler {

    /**
     * At LOWEST priority this listener sees the drop list after the other listeners have changed
     * it, so drops they added are rescued too.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        List<ItemStack> rescued = new ArrayList<>();
        event.getDrops().removeIf(drop -> {
            ItemStack stack = drop.getItem();
            if (Enchants.has(stack, FairytaleEnchantments.SOUL_IMPRINT)) {
                // A copy of the stack is stashed, and its drop entity is removed from the list.
                rescued.add(stack.copy());
                return true;
            }
            return false;
        });
        if (!rescued.isEmpty()) {
            // New items are appended to whatever the stash already holds, so an earlier unreturned
            // stash is kept. The attachment list is copied, not changed in place.
            List<ItemStack> stash = new ArrayList<>(player.getData(ModAttachments.SOUL_IMPRINT_STASH));
            stash.addAll(rescued);
            player.setData(ModAttachments.SOUL_IMPRINT_STASH.get(), stash);
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        if (event.isWasDeath() && event.getEntity() instanceof ServerPlayer player) {
            // Only a respawn after death restores the stash with the advancement; a login restores
            // it without one.
            restoreStash(player, true);
        }
    }

    /**
     * Returns any items still stashed when the player logs in alive; a player who quit on the death
     * screen gets them at the respawn.
     */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && !player.isDeadOrDying()) {
            restoreStash(player, false);
        }
    }

    private static void restoreStash(ServerPlayer player, boolean grantAdvancement) {
        List<ItemStack> stash = player.getData(ModAttachments.SOUL_IMPRINT_STASH);
        if (stash.isEmpty()) {
            return;
        }
        for (ItemStack stack : stash) {
            // placeItemBackInInventory drops whatever does not fit instead of discarding it.
            player.getInventory().placeItemBackInInventory(stack);
        }
        // The stash is emptied after returning its items, so they are never handed back twice.
        player.setData(ModAttachments.SOUL_IMPRINT_STASH.get(), new ArrayList<>());
        if (grantAdvancement) {
            FairytaleAdvancements.grant(player, "magic/soulbound");
        }
    }

    private SoulImprintEventHandler() {}
}
