package dev.belteria.fairytales_magic.event;

import dev.belteria.fairytales_magic.api.content.FairytaleEnchantments;
import dev.belteria.fairytales_magic.api.util.Enchants;
import dev.belteria.fairytales_magic.api.util.Slots;
import dev.belteria.fairytales_magic.compat.AccessorySlots;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

/**
 * The Curse of Oblivion: drains the player's experience each time a cursed tool breaks a block, a
 * cursed weapon deals damage, or the player takes damage while wearing a cursed piece.
 *
 * <p>Applies to players only.
 */
@EventBusSubscriber(modid = "fairytales_magic")
public final class CurseOfOblivionEventHandler {

    private CurseOfOblivionEventHandler() {}

    /**
     * Amounts are experience points, not levels; they are passed negated to giveExperiencePoints
     * to drain.
     */
    private static final int DRAIN_PER_USE = 2;
    private static final int DRAIN_PER_HIT_TAKEN = 4;

    @SubscribeEvent
    public static void onBlockDrops(BlockDropsEvent event) {
        // Drops from non-player breakers, or from a tool without the curse, cost nothing.
        if (event.getBreaker() instanceof ServerPlayer player
                && Enchants.has(event.getTool(), FairytaleEnchantments.CURSE_OF_OBLIVION)) {
            player.giveExperiencePoints(-DRAIN_PER_USE);
        }
    }

    // Dealt damage with a cursed weapon.
    @SubscribeEvent
    public static void onAttack(LivingDamageEvent.Post event) {
        // A hit that dealt no damage after reductions does not drain.
        if (event.getNewDamage() <= 0) return;
        // Only a player as the damage source's entity pays; the cursed item is the one
        // Enchants.weaponUsed reports for that source.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) return;
        if (Enchants.has(Enchants.weaponUsed(event.getSource()), FairytaleEnchantments.CURSE_OF_OBLIVION)) {
            player.giveExperiencePoints(-DRAIN_PER_USE);
        }
    }

    // Took damage while wearing a cursed armor piece or accessory; drains once per hit.
    @SubscribeEvent
    public static void onDamaged(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (event.getNewDamage() <= 0) return;
        // The return after the first cursed armor piece caps the drain at 4 per hit, however many
        // pieces are cursed. Accessories are checked only when no armor piece is cursed.
        for (EquipmentSlot slot : Slots.ARMOR) {
            if (Enchants.has(player.getItemBySlot(slot), FairytaleEnchantments.CURSE_OF_OBLIVION)) {
                player.giveExperiencePoints(-DRAIN_PER_HIT_TAKEN);
                return;
            }
        }
        if (AccessorySlots.anyEquipped(player, s -> Enchants.has(s, FairytaleEnchantments.CURSE_OF_OBLIVION))) {
            player.giveExperiencePoints(-DRAIN_PER_HIT_TAKEN);
        }
    }
}
