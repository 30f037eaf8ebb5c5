/*
 * Hooks the boss-book and table-ritual data loaders into server reloads, then turns the loaded
 * rules into enchanted books when a living entity dies. The death handler stops early when boss
 * books are off, when the entity's mod compat is off, or when no rules exist for its type. Next it
 * settles on a killing player, and then rolls each rule on its own, so one death can yield several
 * books. Each book goes to the killer's inventory or onto the event's drop list.
 */
package dev.belteria.fairytales_magic.book;

import dev.belteria.fairytales_magic.FairyTalesMagic;
import dev.belteria.fairytales_magic.api.util.Drops;
import dev.belteria.fairytales_magic.config.FairytaleConfig;
import dev.belteria.fairytales_magic.enchanting.TableRitualManager;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

@EventBusSubscriber(modid = "fairytales_magic")
public final class BossBookEventHandler {

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        // Both loaders are re-created on every reload, so each one rebuilds its rules from the
        // current registries and conditions.
        event.addListener(new BossBookDropManager(event.getRegistryAccess(), event.getConditionContext()));
        event.addListener(new TableRitualManager(event.getRegistryAccess(), event.getConditionContext()));
    }

    /** Rolls every matching boss book rule at death and spawns or hands out the resulting enchanted books. */
    @SubscribeEvent
    public static void onBossDrops(LivingDropsEvent event) {
        if (!FairytaleConfig.BOSS_BOOKS_ENABLED.get()) return;

        LivingEntity entity = event.getEntity();
        // Entities whose mod's compat is disabled in the config drop no boss books.
        if (!FairytaleConfig.compatEnabled(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getNamespace())) {
            return;
        }
        List<BossBookDrop> rules = BossBookDropManager.dropsFor(entity.getType());
        if (rules.isEmpty()) return;

        // The damage source's entity is checked first. The entity's kill credit is used only when
        // that entity is not a server player.
        ServerPlayer killer = event.getSource().getEntity() instanceof ServerPlayer player ? player : null;
        if (killer == null && entity.getKillCredit() instanceof ServerPlayer credited) {
            killer = credited;
        }
        // Fake players don't count as a player kill.
        if (killer instanceof FakePlayer) {
            killer = null;
        }

        // Rules are independent. A rule that fails its player check or its roll skips only itself,
        // not the rules after it.
        for (BossBookDrop rule : rules) {
            if (rule.requirePlayerKill() && killer == null) continue;
            // A chance of 1 skips the random draw. Otherwise the rule passes when nextFloat in [0,
            // 1) falls below the chance, so 0.25 passes on draws 0 to about 0.2499, and 0 never
            // passes.
            if (rule.chance() < 1F && entity.getRandom().nextFloat() >= rule.chance()) continue;

            // The enchantment key is resolved against the live registry at death time, because the
            // datapack may name an enchantment that is not registered. A missing one only logs and
            // skips this rule.
            Optional<Holder.Reference<Enchantment>> holder = entity.level()
                    .registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                    .getHolder(rule.enchantment());
            if (holder.isEmpty()) {
                FairyTalesMagic.LOGGER.warn("Boss book drop for {} references unknown enchantment {}",
                        entity.getType(), rule.enchantment().location());
                continue;
            }

            ItemStack book = EnchantedBookItem.createForEnchantment(
                    new EnchantmentInstance(holder.get(), rule.level()));
            // With no killer, a to-inventory rule still drops on the ground. That case can only
            // arise when the rule does not require a player kill.
            if (rule.toKillerInventory() && killer != null) {
                killer.getInventory().placeItemBackInInventory(book);
            } else {
                event.getDrops().add(Drops.at(entity, book));
            }
        }
    }

    private BossBookEventHandler() {}
}
