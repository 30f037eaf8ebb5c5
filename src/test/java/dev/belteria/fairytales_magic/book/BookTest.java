/*
 * Exercises the unknown tome and boss book drops. The tome test marks every revealable enchantment
 * except the last as learned, so exactly one can be revealed, then checks a plain read, a listener
 * that sets the result, and a canceled read that keeps the tome. The boss test posts
 * LivingDropsEvent directly under various killers and config settings and compares the ground
 * drops, reloading the boss drop data once the modded boss type exists. The last test clears the
 * client-side sources cache, joins, and expects the index to arrive with the datapack sync.
 */
package dev.belteria.fairytales_magic.book;

import static dev.belteria.fairytales_magic.TestGame.GAME;
import static dev.belteria.fairytales_magic.TestGame.config;
import static dev.belteria.fairytales_magic.TestGame.enchantment;
import static dev.belteria.fairytales_magic.TestGame.lastMessage;
import static dev.belteria.fairytales_magic.TestGame.level;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.belteria.fairytales_magic.FairyTalesMagic;
import dev.belteria.fairytales_magic.api.event.TomeRevealEvent;
import dev.belteria.fairytales_magic.client.BossBookSourcesClientCache;
import dev.belteria.fairytales_magic.config.FairytaleConfig;
import dev.belteria.fairytales_magic.registry.ModAttachments;
import dev.belteria.fairytales_magic.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

import org.junit.jupiter.api.Test;

class BookTest {
    /** A boss from another mod; its rules load once it is registered. */
    private static final EntityType<Mob> MODDED_BOSS = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.parse("fairytales_magic_test:boss"), EntityType.Builder.of(Mob::new, MobCategory.MONSTER).build("boss"));

    /** Each enchanted book's stored enchantments, as "id level". */
    private static List<String> books(List<ItemStack> stacks) {
        // Stacks that are not enchanted books are skipped, and a book yields one string per stored
        // enchantment, so a one-element result means one enchantment across all books.
        return stacks.stream().filter(stack -> stack.is(Items.ENCHANTED_BOOK))
                .flatMap(stack -> stack.get(DataComponents.STORED_ENCHANTMENTS).entrySet().stream())
                .map(entry -> entry.getKey().getRegisteredName() + " " + entry.getIntValue()).toList();
    }

    private static InteractionResult read(ServerPlayer player, Consumer<TomeRevealEvent> listener) {
        // The listener is removed in finally, so each read sees only its own listener even when
        // use throws.
        NeoForge.EVENT_BUS.addListener(listener);
        try {
            // Always reads from the main hand; getResult drops the stack and keeps only the
            // interaction result.
            return ModItems.UNKNOWN_TOME.get().use(level(), player, InteractionHand.MAIN_HAND).getResult();
        } finally {
            NeoForge.EVENT_BUS.unregister(listener);
        }
    }

    private static Mob boss(EntityType<? extends Mob> type) {
        Mob boss = type.create(level());
        boss.setPos(2000.5, 64, 0.5);
        return boss;
    }

    private static List<ItemStack> kill(EntityType<? extends Mob> type, ServerPlayer killer) {
        return kill(boss(type), killer);
    }

    /** Posts the drops event of the boss killed by {@code killer} (or by nothing); returns the ground drops. */
    private static List<ItemStack> kill(Mob boss, ServerPlayer killer) {
        List<ItemEntity> drops = new ArrayList<>();
        // Killer is both the direct and causing entity; the recently-hit flag is true only when a
        // killer is given, and handlers add their drops to the list.
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(boss, new DamageSource(killer, killer, null), drops, killer != null));
        return drops.stream().map(ItemEntity::getItem).toList();
    }

    @Test
    void theTomeRevealsAnUnlearnedEnchantmentOrWhatAListenerSteersToAndKeepsItselfWhenCanceled() {
        ServerPlayer player = GAME.join();
        List<Holder<Enchantment>> pool = level().registryAccess().registryOrThrow(Registries.ENCHANTMENT).holders()
                .<Holder<Enchantment>>map(holder -> holder).filter(EnchantedBooks::isRevealable).toList();
        // The last revealable enchantment is the only one left out of the learned set below.
        Holder<Enchantment> unlearned = pool.get(pool.size() - 1);
        player.setData(ModAttachments.LEARNED_ENCHANTMENTS.get(), pool.subList(0, pool.size() - 1).stream()
                .map(Holder::getRegisteredName).collect(Collectors.toSet()));
        ItemStack tomes = new ItemStack(ModItems.UNKNOWN_TOME.get(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, tomes);
        // The count drops from 3 to 2, so one tome is used per read.
        assertEquals(InteractionResult.CONSUME, read(player, event -> { }));
        assertEquals(2, tomes.getCount());
        // The single book holds the one unlearned enchantment at level 1.
        assertEquals(List.of(unlearned.getRegisteredName() + " 1"), books(player.getInventory().items));
        assertTrue(lastMessage(player).startsWith("The tome reveals "));
        assertTrue(player.getAdvancements().getOrStartProgress(
                GAME.server.getAdvancements().get(FairyTalesMagic.id("magic/reveal_secret"))).isDone());
        // Clearing the inventory also empties the hand, so the same stack of tomes is put back
        // before reading again.
        player.getInventory().clearContent();
        player.setItemInHand(InteractionHand.MAIN_HAND, tomes);
        // The listener's result wins even though mending is already in the learned set.
        read(player, event -> event.setResult(enchantment("minecraft:mending")));
        assertEquals(List.of("minecraft:mending 1"), books(player.getInventory().items));
        // A canceled read returns FAIL and leaves the count at 1, the same as after the second
        // read.
        assertEquals(InteractionResult.FAIL, read(player, event -> event.setCanceled(true)));
        assertEquals(1, tomes.getCount());
        assertEquals("The tome has no secrets left to tell", lastMessage(player));
    }

    @Test
    void bossesDropTheirRuleBooksOnlyAsTheRulesAndGatesAllow() {
        ServerPlayer killer = GAME.join();
        assertEquals(List.of("fairytales_magic:soul_imprint 1"), books(kill(EntityType.WITHER, killer)));
        // Neither a kill with no player nor a fake player drops the book.
        assertEquals(List.of(), kill(EntityType.WITHER, null));
        assertEquals(List.of(), kill(EntityType.WITHER, new FakePlayer(level())));
        Mob credited = boss(EntityType.WITHER);
        credited.setLastHurtByPlayer(killer);
        // Credit from setLastHurtByPlayer is enough even when the damage source carries no player.
        assertEquals(List.of("fairytales_magic:soul_imprint 1"), books(kill(credited, null)));
        // The dragon's book goes into the killer's inventory instead of onto the ground.
        assertEquals(List.of(), kill(EntityType.ENDER_DRAGON, killer));
        assertEquals(List.of("fairytales_magic:void_slayer 1"), books(killer.getInventory().items));
        try (var off = config(FairytaleConfig.BOSS_BOOKS_ENABLED, false)) {
            assertEquals(List.of(), kill(EntityType.WITHER, killer));
        }
        // Reloaded by hand now that the modded boss type exists, so its rule is loaded and drops
        // unbreaking 3 even with no killer.
        new BossBookDropManager(level().registryAccess(), ICondition.IContext.EMPTY).reload(GAME.resources);
        assertEquals(List.of("minecraft:unbreaking 3"), books(kill(MODDED_BOSS, null)));
        // Listing the boss's namespace as a disabled compat mod stops its drop, even for a player
        // kill.
        try (var compat = config(FairytaleConfig.DISABLED_COMPAT_MODS, List.of("fairytales_magic_test"))) {
            assertEquals(List.of(), kill(MODDED_BOSS, killer));
        }
    }

    @Test
    void theSourcesIndexReachesTheClientOnDatapackSync() {
        // Cleared first, so the entry seen below can only come from the sync on join.
        BossBookSourcesClientCache.clear();
        GAME.join();
        assertEquals(List.of(ResourceLocation.parse("minecraft:wither")),
                BossBookSourcesClientCache.bossesFor(ResourceLocation.parse("fairytales_magic:soul_imprint")));
    }
}
