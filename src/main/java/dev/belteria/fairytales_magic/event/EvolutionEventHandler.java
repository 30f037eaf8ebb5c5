package dev.belteria.fairytales_magic.event;

import dev.belteria.fairytales_magic.api.content.FairytaleEnchantments;
import dev.belteria.fairytales_magic.api.util.Enchants;
import dev.belteria.fairytales_magic.api.util.Slots;
import dev.belteria.fairytales_magic.config.FairytaleConfig;
import dev.belteria.fairytales_magic.registry.ModDataComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Evolution mechanics: the XP siphon, the durability bonus, the attack and mining-speed bonus,
 * and armor damage reduction.
 */
@EventBusSubscriber(modid = "fairytales_magic")
public final class EvolutionEventHandler {

    private EvolutionEventHandler() {
    }

    /** Highest Evolution level. */
    public static final int MAX_LEVEL = 10;

    /** Bonus at {@link #MAX_LEVEL}; scaled linearly from zero at level 1. */
    private static final float MAX_BONUS_PERCENT = 30.0F;

    /**
     * Fractional bonus granted at {@code level}: {@code 0} below level 2, then a linear ramp
     * from zero at level 1 up to {@link #MAX_BONUS_PERCENT} at the cap.
     *
     * @param level Evolution level (any non-positive value yields no bonus)
     * @return the bonus as a fraction (e.g. {@code 0.10F} for 10%)
     */
    public static float bonus(int level) {
        // Levels 0 and 1 give no bonus. Level 4 gives 0.30 * 3 / 9 = 0.10, and level 10 gives the
        // full 0.30.
        if (level <= 1) {
            return 0.0F;
        }
        // Levels above the cap give the cap's bonus, so the result never exceeds
        // MAX_BONUS_PERCENT.
        int cappedLevel = Math.min(level, MAX_LEVEL);
        return (MAX_BONUS_PERCENT / 100.0F) * (cappedLevel - 1) / (MAX_LEVEL - 1);
    }

    @SubscribeEvent
    public static void onXpGain(PlayerXpEvent.XpChange event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        int gained = event.getAmount();
        if (gained <= 0) {
            return;
        }

        List<ItemStack> candidates = new ArrayList<>();
        for (EquipmentSlot slot : Slots.EQUIPPED) {
            ItemStack stack = player.getItemBySlot(slot);
            int level = Enchants.level(stack, FairytaleEnchantments.EVOLUTION);
            // Items that lost the enchantment but still hold banked XP are cleaned up here and can
            // never be chosen.
            if (level == 0 && stack.has(ModDataComponents.EVOLUTION_XP.get())) {
                stripEvolutionRemnants(stack);
                continue;
            }
            // Items already at MAX_LEVEL are skipped because they cannot grow, so they take no XP.
            if (level >= 1 && level < MAX_LEVEL) {
                candidates.add(stack);
            }
        }
        if (candidates.isEmpty()) {
            return;
        }

        // Integer division truncates. 7 XP at a 25% share gives 175 / 100 = 1, and a gain of 3
        // gives 0, so the player keeps all of it.
        int siphon = gained * FairytaleConfig.EVOLUTION_XP_SHARE_PERCENT.get() / 100;
        if (siphon <= 0) {
            return;
        }
        // The whole siphon goes to one random candidate rather than being split between them.
        ItemStack chosen = Util.getRandom(candidates, player.getRandom());
        feed(chosen, siphon, player);
        // The player receives only the remainder.
        event.setAmount(gained - siphon);
    }

    private static void feed(ItemStack stack, int xp, ServerPlayer player) {
        int level = Enchants.level(stack, FairytaleEnchantments.EVOLUTION);
        // This repeats the candidate check so a direct call cannot push an item past the cap.
        if (level < 1 || level >= MAX_LEVEL) {
            return;
        }
        int banked = stack.getOrDefault(ModDataComponents.EVOLUTION_XP.get(), 0) + xp;

        int newLevel = level;
        while (newLevel < MAX_LEVEL) {
            // Cost grows with the current level. With 100 per level, level 3 and 450 banked: pay
            // 300 to reach 4, then 150 < 400 stops. Large gains can jump several levels.
            int cost = FairytaleConfig.EVOLUTION_XP_PER_LEVEL.get() * newLevel;
            if (banked < cost) {
                break;
            }
            banked -= cost;
            newLevel++;
        }

        if (newLevel != level) {
            levelUp(stack, newLevel, player);
        }
        // Leftover XP stays banked, even at MAX_LEVEL where it can no longer be spent.
        stack.set(ModDataComponents.EVOLUTION_XP.get(), banked);
    }

    private static void levelUp(ItemStack stack, int newLevel, ServerPlayer player) {
        Holder<Enchantment> evolution = player.level().registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT)
                .getHolderOrThrow(FairytaleEnchantments.EVOLUTION);
        // The level must be written before refreshDurability, which reads it from the stack.
        EnchantmentHelper.updateEnchantments(stack, mutable -> mutable.set(evolution, newLevel));
        refreshDurability(stack);

        // A null player means everyone nearby hears it, including this player.
        player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_LEVELUP,
                SoundSource.PLAYERS, 0.6F, 1.4F);
        player.displayClientMessage(Component.translatable(
                "message.fairytales_magic.evolution_level_up", newLevel), true);
    }

    /**
     * Applies the durability bonus from the current {@link FairytaleEnchantments#EVOLUTION} level.
     */
    public static void refreshDurability(ItemStack stack) {
        // The base comes from the item's defaults, not the stack, so repeated refreshes never
        // compound. Items without durability are left alone.
        Integer base = stack.getItem().components().get(DataComponents.MAX_DAMAGE);
        if (base == null || base <= 0) {
            return;
        }
        float bonus = bonus(Enchants.level(stack, FairytaleEnchantments.EVOLUTION));
        // Base 250 at level 4 gives round(250 * 1.10) = 275. At level 0 or 1 this restores the
        // base.
        int boosted = Math.max(1, Math.round(base * (1.0F + bonus)));
        stack.set(DataComponents.MAX_DAMAGE, boosted);
        // When the max shrinks, damage is clamped just below it so the item is not left at or past
        // breaking.
        if (stack.getDamageValue() >= boosted) {
            stack.setDamageValue(boosted - 1);
        }
    }

    /** Interval, in ticks, of the sweep that strips leftover tracked Evolution from items. */
    private static final int REMNANT_SWEEP_TICKS = 200;

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The sweep runs once every 200 ticks per player to limit the cost of scanning the whole
        // inventory.
        if (player.tickCount % REMNANT_SWEEP_TICKS != 0) {
            return;
        }
        Inventory inventory = player.getInventory();
        // This reaches stacks outside equipped slots, which onXpGain never sees.
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.has(ModDataComponents.EVOLUTION_XP.get())
                    && Enchants.level(stack, FairytaleEnchantments.EVOLUTION) == 0) {
                stripEvolutionRemnants(stack);
            }
        }
    }

    /**
     * Strips the tracked Evolution XP and restores the item's kept vanilla max durability, undoing
     * the durability bonus.
     */
    public static void stripEvolutionRemnants(ItemStack stack) {
        // Restoring the base relies on the level being 0 here, which both callers check first.
        stack.remove(ModDataComponents.EVOLUTION_XP.get());
        refreshDurability(stack);
    }

    // The damage bonus applies only when a player is the attacker, scaled by the Evolution level
    // of the weapon used.
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttackDamage(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof Player)) {
            return;
        }
        // HIGH priority runs this before the LOW armor reduction, so the reduction applies to the
        // boosted amount. Level 10 multiplies damage by 1.3.
        float bonus = bonus(Enchants.level(Enchants.weaponUsed(event.getSource()), FairytaleEnchantments.EVOLUTION));
        if (bonus > 0.0F) {
            event.setAmount(event.getAmount() * (1.0F + bonus));
        }
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onArmorReduction(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        float reduction = 0.0F;
        // Pieces add up but the total is capped at 0.30. Four pieces at level 4 (0.40) still only
        // take damage to 70%.
        for (EquipmentSlot slot : Slots.ARMOR) {
            reduction += bonus(Enchants.level(victim.getItemBySlot(slot), FairytaleEnchantments.EVOLUTION));
        }
        if (reduction > 0.0F) {
            event.setAmount(event.getAmount() * (1.0F - Math.min(reduction, MAX_BONUS_PERCENT / 100.0F)));
        }
    }

    /**
     * Applies the block-breaking bonus for Evolution on the tool in the main hand. Cancels out on an
     * unenchanted or non-Evolution tool, so it never affects vanilla mining.
     */
    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        float bonus = bonus(Enchants.level(player.getMainHandItem(), FairytaleEnchantments.EVOLUTION));
        if (bonus > 0.0F) {
            // This multiplies the speed already set by earlier listeners rather than replacing it.
            event.setNewSpeed(event.getNewSpeed() * (1.0F + bonus));
        }
    }
}
