/*
 * Drives the reworked enchanting table through the shared test game and checks the results on the
 * menu, on TablePool state and in the client caches. Books reach the table pool by click, hopper
 * or shift click. Experience raises the table level and buys features, and the menu enchants,
 * targets and disenchants. The level and features survive breaking, placing, saving and loading.
 * Each test builds its table at its own x position with table() or raised() and joins a new server
 * player. Config overrides are opened in try-with-resources, so each value reverts when its block
 * ends. The final tests cover comparator output, hopper insertion, and the items dropped when a
 * player leaves or dies.
 */
package dev.belteria.fairytales_magic.enchanting;

import static dev.belteria.fairytales_magic.TestGame.GAME;
import static dev.belteria.fairytales_magic.TestGame.book;
import static dev.belteria.fairytales_magic.TestGame.config;
import static dev.belteria.fairytales_magic.TestGame.enchanted;
import static dev.belteria.fairytales_magic.TestGame.enchantment;
import static dev.belteria.fairytales_magic.TestGame.lastMessage;
import static dev.belteria.fairytales_magic.TestGame.level;
import static dev.belteria.fairytales_magic.TestGame.openTable;
import static dev.belteria.fairytales_magic.TestGame.raised;
import static dev.belteria.fairytales_magic.TestGame.rightClick;
import static dev.belteria.fairytales_magic.TestGame.table;
import static dev.belteria.fairytales_magic.TestGame.triggered;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.belteria.fairytales_magic.api.event.GatherTableCandidatesEvent;
import dev.belteria.fairytales_magic.client.TableLevelClientCache;
import dev.belteria.fairytales_magic.client.screen.FairytaleEnchantingScreen;
import dev.belteria.fairytales_magic.config.FairytaleConfig;
import dev.belteria.fairytales_magic.menu.FairytaleEnchantmentMenu;
import dev.belteria.fairytales_magic.registry.ModDataComponents;
import dev.belteria.fairytales_magic.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

class TableTest {
    /**
     * A right click is handled by the mod only while the rework is on and no listed mod is
     * deferred to. In the other two cases the click stays uncanceled and the fairytale menu is not
     * opened.
     */
    @Test
    void rightClickOpensTheFairytaleMenuUnlessTheReworkIsOffOrDeferred() {
        BlockPos pos = new BlockPos(100, 64, 0);
        table(pos, false);
        ServerPlayer player = GAME.join();
        // A canceled interact event means the mod took the click: the server player now holds the
        // fairytale menu and the client shows the matching screen.
        assertTrue(rightClick(player, pos).isCanceled());
        assertInstanceOf(FairytaleEnchantmentMenu.class, player.containerMenu);
        assertInstanceOf(FairytaleEnchantingScreen.class, Minecraft.getInstance().screen);
        // The menu is closed first so the final check starts from a state with no fairytale menu
        // open.
        player.closeContainer();
        // With the rework switched off, the click passes through uncanceled.
        try (var off = config(FairytaleConfig.REWORK_ENCHANTING_TABLE, false)) {
            assertFalse(rightClick(player, pos).isCanceled());
        }
        // Listing a mod id under DEFER_TO_MODS also leaves the click uncanceled.
        try (var deferred = config(FairytaleConfig.DEFER_TO_MODS, List.of("curios"))) {
            assertFalse(rightClick(player, pos).isCanceled());
        }
        // Neither uncanceled click reopened the fairytale menu.
        assertFalse(player.containerMenu instanceof FairytaleEnchantmentMenu);
    }

    /**
     * A click with a stack of books deposits one copy once. A repeated click does nothing, and a
     * book that adds nothing to the pool is refused with a message.
     */
    @Test
    void clickingWithABookDepositsOneCopyOnceAndRefusesWhatAddsNothing() {
        BlockPos pos = new BlockPos(104, 64, 0);
        EnchantingTableBlockEntity table = table(pos, false);
        ServerPlayer player = GAME.join();
        // Two copies are held, so one deposit must leave exactly one in hand.
        ItemStack books = book("minecraft:mending", 1).copyWithCount(2);
        player.setItemInHand(InteractionHand.MAIN_HAND, books);
        rightClick(player, pos);
        // The first click takes one copy and puts an enchanted book into pool slot 0.
        assertEquals(1, books.getCount());
        assertTrue(TablePool.container(table).getItem(0).is(Items.ENCHANTED_BOOK));
        assertEquals("The book joins the table's pool", lastMessage(player));
        // An immediate second click takes nothing. The test moves game time 8 ticks forward before
        // each later attempt.
        rightClick(player, pos);
        assertEquals(1, books.getCount());
        level().setGameTime(level().getGameTime() + 8);
        // A left click also deposits. The second Mending copy is refused because the pool already
        // holds it, and the player is told so.
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, PlayerInteractEvent.LeftClickBlock.Action.START));
        assertEquals(1, books.getCount());
        assertEquals("This book teaches the table nothing new", lastMessage(player));
        // An unknown tome is accepted, giving a second unlocked entry.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.UNKNOWN_TOME.get()));
        level().setGameTime(level().getGameTime() + 8);
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, PlayerInteractEvent.LeftClickBlock.Action.START));
        assertEquals(2, TablePool.unlockedAt(table).size());
    }

    /**
     * When the first pool page is completely filled, a new book is refused with a "full" message
     * rather than placed on the next page. The filled page stays reachable in the pool tab.
     */
    @Test
    void aDepositLandsOnAShownPageOrTheFullPoolRefusesIt() {
        BlockPos pos = new BlockPos(106, 64, 0);
        EnchantingTableBlockEntity table = table(pos, false);
        // Lists the enchantments that count for progression; the first one supplies a book the
        // pool does not yet hold.
        var tier2 = level().registryAccess().registryOrThrow(Registries.ENCHANTMENT).holders()
                .filter(TablePool::countsForProgression).toList();
        // Filling every slot of the first page with plain books leaves no room for a deposit.
        for (int slot = 0; slot < PoolBookContainer.PAGE_SIZE; slot++) {
            TablePool.container(table).setItem(slot, new ItemStack(Items.BOOK));
        }
        ServerPlayer player = GAME.join();
        player.setItemInHand(InteractionHand.MAIN_HAND, book(tier2.get(0).getRegisteredName(), 1));
        rightClick(player, pos);
        assertEquals("The table's pool is full", lastMessage(player));
        // Nothing spilled onto the first slot of the second page.
        assertTrue(TablePool.container(table).getItem(PoolBookContainer.PAGE_SIZE).isEmpty());
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        FairytaleEnchantmentMenu menu = openTable(player, pos);
        menu.clickMenuButton(player, FairytaleEnchantmentMenu.BUTTON_TAB_BASE + FairytaleEnchantmentMenu.TAB_POOL);
        // With the pool tab open, the last slot of the first page is active.
        assertTrue(menu.getSlot(FairytaleEnchantmentMenu.SLOT_POOL_START + PoolBookContainer.PAGE_SIZE - 1).isActive());
    }

    /**
     * Shift clicks on the pool tab deposit books. An unknown tome is revealed as a level 1
     * enchanted book, and the page buttons stop at the configured page count.
     */
    @Test
    void thePoolTabUnlocksRevealsTomesAndTurnsPages() {
        BlockPos pos = new BlockPos(110, 64, 0);
        EnchantingTableBlockEntity table = table(pos, false);
        ServerPlayer player = GAME.join();
        FairytaleEnchantmentMenu menu = openTable(player, pos);
        // Tab buttons are BUTTON_TAB_BASE plus the tab id.
        assertTrue(menu.clickMenuButton(player, FairytaleEnchantmentMenu.BUTTON_TAB_BASE + FairytaleEnchantmentMenu.TAB_POOL));
        player.getInventory().setItem(9, book("minecraft:mending", 1));
        player.getInventory().setItem(10, new ItemStack(ModItems.UNKNOWN_TOME.get()));
        // Because the pool tab is open, shift clicking the first two inventory slots of the menu
        // moves the Mending book and the tome into the pool.
        menu.quickMoveStack(player, FairytaleEnchantmentMenu.SLOT_INV_START);
        menu.quickMoveStack(player, FairytaleEnchantmentMenu.SLOT_INV_START + 1);
        menu.broadcastChanges();
        assertEquals(2, menu.getUnlockedCount());
        // The tome lands in pool slot 1 as an enchanted book whose stored enchantment has level 1.
        assertTrue(TablePool.container(table).getItem(1).is(Items.ENCHANTED_BOOK));
        assertEquals(1, TablePool.container(table).getItem(1).get(DataComponents.STORED_ENCHANTMENTS).entrySet().iterator().next().getIntValue());
        // Two unlocked entries give a potential level of 2.
        assertEquals(2, TablePool.potentialLevel(table));
        // With two pages, pressing next twice stops at page 1 instead of going past it, and
        // previous returns to page 0.
        try (var pages = config(FairytaleConfig.POOL_PAGES, 2)) {
            menu.clickMenuButton(player, FairytaleEnchantmentMenu.BUTTON_POOL_PAGE_NEXT);
            menu.clickMenuButton(player, FairytaleEnchantmentMenu.BUTTON_POOL_PAGE_NEXT);
            assertEquals(1, menu.getPoolPage());
            menu.clickMenuButton(player, FairytaleEnchantmentMenu.BUTTON_POOL_PAGE_PREV);
            assertEquals(0, menu.getPoolPage());
        }
    }

    /**
     * Raising the table takes experience points, stores the new level, syncs it to the client,
     * queues a shape update and fires the advancement trigger.
     */
    @Test
    void raisingTheLevelTakesXpStoresSyncsAndPulses() {
        BlockPos pos = new BlockPos(114, 64, 0);
        EnchantingTableBlockEntity table = raised(pos, 1, 0);
        ServerPlayer player = GAME.join();
        FairytaleEnchantmentMenu menu = openTable(player, pos);
        // Starting with 100 points, the raise from 1 to 2 costs 60, leaving the 40 checked below.
        player.giveExperiencePoints(100);
        assertTrue(menu.clickMenuButton(player, FairytaleEnchantmentMenu.BUTTON_RAISE_LEVEL));
        assertEquals(2, TablePool.tableLevel(table));
        assertEquals(40, FairytaleEnchantmentHelper.playerXpPoints(player));
        assertEquals(2, TableLevelClientCache.levelAt(pos));
        // The level records the table position as a shape update.
        assertTrue(level().shapeUpdates.contains(pos));
        assertTrue(triggered(player, "table_level"));
        // With only 40 points left, a second raise is refused.
        assertFalse(menu.clickMenuButton(player, FairytaleEnchantmentMenu.BUTTON_RAISE_LEVEL));
    }

    /**
     * When tags update, the table measures the pack. With scaled progression at 100 percent, level
     * 10 needs every counted book, while without scaling it needs the fixed 18.
     */
    @Test
    void packScaledProgressionMeasuresThePackWhenTagsUpdate() {
        // Posting the tags-updated event makes TablePool count the pack, which comes to 25 here.
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent(level().registryAccess()));
        assertEquals(25, TablePool.packSize());
        try (var scaled = config(FairytaleConfig.PACK_SCALED_PROGRESSION, true);
                var all = config(FairytaleConfig.PACK_SCALED_TARGET_PERCENT, 100)) {
            // Scaled to 100 percent, level 10 requires all 25 books.
            assertEquals(25, TablePool.booksForLevel(10));
        }
        // Once both overrides revert, the unscaled requirement for level 10 is 18.
        assertEquals(18, TablePool.booksForLevel(10));
    }

    /**
     * A feature can be bought with experience points only once the table reaches that feature's
     * level. The FEATURE constants serve both as bits ORed into raised() and as offsets from
     * BUTTON_BUY_FEATURE_BASE.
     */
    @Test
    void featuresAreBoughtWithXpAtTheirLevel() {
        BlockPos pos = new BlockPos(118, 64, 0);
        EnchantingTableBlockEntity table = raised(pos, 5, 0);
        ServerPlayer player = GAME.join();
        FairytaleEnchantmentMenu menu = openTable(player, pos);
        player.giveExperiencePoints(400);
        // At level 5 targeting is refused, but disenchant is bought for 91 points.
        assertFalse(menu.clickMenuButton(player, FairytaleEnchantmentMenu.BUTTON_BUY_FEATURE_BASE + TablePool.FEATURE_TARGETING));
        assertTrue(menu.clickMenuButton(player, FairytaleEnchantmentMenu.BUTTON_BUY_FEATURE_BASE + TablePool.FEATURE_DISENCHANT));
        assertEquals(400 - 91, FairytaleEnchantmentHelper.playerXpPoints(player));
        assertEquals(TablePool.FEATURE_DISENCHANT, TablePool.features(table));
        assertTrue(triggered(player, "feature_unlocked"));
        // Broadcasting after setting level 10 lets the menu see the new level, and targeting then
        // costs 216 points.
        TablePool.setTableLevel(table, 10);
        menu.broadcastChanges();
        assertTrue(menu.clickMenuButton(player, FairytaleEnchantmentMenu.BUTTON_BUY_FEATURE_BASE + TablePool.FEATURE_TARGETING));
        assertEquals(400 - 91 - 216, FairytaleEnchantmentHelper.playerXpPoints(player));
    }

    /**
     * Enchanting pays both lapis and experience points. The first option, which costs 0 at table
     * level 1, becomes available once the table reaches level 3.
     */
    @Test
    void enchantingPaysLapisAndXpPointsAndReenchantsOnceUnlocked() {
        BlockPos pos = new BlockPos(122, 64, 0);
        EnchantingTableBlockEntity table = raised(pos, 1, 0);
        ServerPlayer player = GAME.join();
        FairytaleEnchantmentMenu menu = openTable(player, pos);
        // Ten lapis, 30 levels and a bare diamond sword give the menu costs to compute.
        TablePool.lapisContainer(table).setItem(0, new ItemStack(Items.LAPIS_LAZULI, 10));
        player.giveExperienceLevels(30);
        menu.getSlot(FairytaleEnchantmentMenu.SLOT_ENCHANT_ITEM).set(new ItemStack(Items.DIAMOND_SWORD));
        // costs[2] is the third option, which button 2 buys.
        int cost = menu.costs[2];
        assertTrue(cost > 0 && menu.clickMenuButton(player, 2));
        ItemStack sword = menu.getSlot(FairytaleEnchantmentMenu.SLOT_ENCHANT_ITEM).getItem();
        assertTrue(sword.isEnchanted());
        // Ten lapis minus the 7 left means the third option took 3.
        assertEquals(7, TablePool.lapisContainer(table).getItem(0).getCount());
        // The expected balance is the points for 30 levels minus xpCostForLevels(cost, 3).
        int paid = FairytaleEnchantmentHelper.xpCostForLevels(cost, 3);
        assertEquals(FairytaleEnchantmentHelper.xpCostForLevels(30, 30) - paid, FairytaleEnchantmentHelper.playerXpPoints(player));
        // At table level 1 the first option has cost 0.
        assertEquals(0, menu.costs[0]);
        TablePool.setTableLevel(table, 3);
        // After setting level 3, slotsChanged recomputes the costs, and the first option now has a
        // positive cost.
        menu.slotsChanged(menu.getSlot(FairytaleEnchantmentMenu.SLOT_ENCHANT_ITEM).container);
        assertTrue(menu.costs[0] > 0);
    }

    /**
     * Candidates that a listener adds through GatherTableCandidatesEvent count as unlocked. With
     * CHARGE_XP_POINTS off, whole levels are taken instead of points.
     */
    @Test
    void addedCandidatesCountAsUnlockedAndLevelsArePaidWithoutPointCharging() {
        BlockPos pos = new BlockPos(124, 64, 0);
        EnchantingTableBlockEntity table = raised(pos, 1, 0);
        ServerPlayer player = GAME.join();
        FairytaleEnchantmentMenu menu = openTable(player, pos);
        TablePool.lapisContainer(table).setItem(0, new ItemStack(Items.LAPIS_LAZULI, 10));
        player.giveExperienceLevels(30);
        // Clears every candidate and adds only Fire Touch, so the roll can pick nothing else.
        Consumer<GatherTableCandidatesEvent> fireTouchOnly = event -> {
            event.getCandidates().clear();
            event.getCandidates().add(enchantment("fairytales_magic:fire_touch"));
        };
        NeoForge.EVENT_BUS.addListener(fireTouchOnly);
        // With point charging off, the third option takes three whole levels: 30 becomes 27.
        try (var levels = config(FairytaleConfig.CHARGE_XP_POINTS, false)) {
            menu.getSlot(FairytaleEnchantmentMenu.SLOT_ENCHANT_ITEM).set(new ItemStack(Items.IRON_PICKAXE));
            assertTrue(menu.clickMenuButton(player, 2));
        } finally {
            // The listener is removed in finally, so later tests see normal candidates even if the
            // click throws.
            NeoForge.EVENT_BUS.unregister(fireTouchOnly);
        }
        ItemStack pickaxe = menu.getSlot(FairytaleEnchantmentMenu.SLOT_ENCHANT_ITEM).getItem();
        assertEquals(1, pickaxe.getEnchantmentLevel(enchantment("fairytales_magic:fire_touch")));
        assertEquals(27, player.experienceLevel);
        // The cap for Ore Miner is 0 at level 10, while Sharpness is capped at 3 at level 1; both
        // calls pass false as the third argument.
        assertEquals(0, TablePool.levelCapFor(enchantment("fairytales_magic:ore_miner"), 10, false));
        assertEquals(3, TablePool.levelCapFor(enchantment("minecraft:sharpness"), 1, false));
    }

    /**
     * Disenchanting turns the item's enchantments into a book. Void Slayer and the curse are left
     * out by default, and the curse is kept only when DISENCHANT_TRANSFERS_CURSES is on.
     */
    @Test
    void disenchantingMakesABookWithoutBossTierAndWithoutCursesUnlessConfigured() {
        BlockPos pos = new BlockPos(126, 64, 0);
        raised(pos, 5, TablePool.FEATURE_DISENCHANT);
        ServerPlayer player = GAME.join();
        FairytaleEnchantmentMenu menu = openTable(player, pos);
        // The sword carries Sharpness 3, Void Slayer 1 and the Vanishing curse.
        ItemStack sword = enchanted(Items.DIAMOND_SWORD, "minecraft:sharpness", 3);
        sword.enchant(enchantment("fairytales_magic:void_slayer"), 1);
        sword.enchant(enchantment("minecraft:vanishing_curse"), 1);
        menu.getSlot(FairytaleEnchantmentMenu.SLOT_DISENCHANT).set(sword.copy());
        // The book read from the disenchant input holds only Sharpness 3.
        assertTrue(menu.clickMenuButton(player, FairytaleEnchantmentMenu.BUTTON_DISENCHANT));
        ItemEnchantments stored = menu.getDisenchantInput().get(DataComponents.STORED_ENCHANTMENTS);
        assertEquals(1, stored.size());
        assertEquals(3, stored.getLevel(enchantment("minecraft:sharpness")));
        try (var curses = config(FairytaleConfig.DISENCHANT_TRANSFERS_CURSES, true)) {
            // With curse transfer on, a book built straight from the sword has two entries.
            assertEquals(2, FairytaleEnchantmentHelper.buildDisenchantedBook(sword).get(DataComponents.STORED_ENCHANTMENTS).size());
        }
    }

    /**
     * Picking a target enchantment and level makes the next enchant apply exactly that one.
     */
    @Test
    void targetedEnchantingPutsThePickedEnchantmentFirst() {
        BlockPos pos = new BlockPos(130, 64, 0);
        EnchantingTableBlockEntity table = raised(pos, 10, TablePool.FEATURE_DISENCHANT | TablePool.FEATURE_TARGETING);
        ServerPlayer player = GAME.join();
        FairytaleEnchantmentMenu menu = openTable(player, pos);
        TablePool.lapisContainer(table).setItem(0, new ItemStack(Items.LAPIS_LAZULI, 10));
        player.giveExperienceLevels(30);
        // Smite's raw registry id, the value targetButton encodes and getTargetEnchantmentId
        // returns.
        int smite = level().registryAccess().registryOrThrow(Registries.ENCHANTMENT).asHolderIdMap().getId(enchantment("minecraft:smite"));
        menu.getSlot(FairytaleEnchantmentMenu.SLOT_ENCHANT_ITEM).set(new ItemStack(Items.DIAMOND_SWORD));
        // The button carries both the id and level 4, and the menu records the id as its target.
        assertTrue(menu.clickMenuButton(player, FairytaleEnchantmentMenu.targetButton(smite, 4)));
        assertEquals(smite, menu.getTargetEnchantmentId());
        assertTrue(menu.clickMenuButton(player, 2));
        // Buying the third option gives Smite at the picked level 4.
        assertEquals(4, menu.getSlot(FairytaleEnchantmentMenu.SLOT_ENCHANT_ITEM).getItem().getEnchantmentLevel(enchantment("minecraft:smite")));
    }

    /**
     * The chosen look is stored on the block entity and synced to the client cache.
     */
    @Test
    void theLookIsStoredAndSynced() {
        BlockPos pos = new BlockPos(134, 64, 0);
        EnchantingTableBlockEntity table = raised(pos, 2, 0);
        ServerPlayer player = GAME.join();
        FairytaleEnchantmentMenu menu = openTable(player, pos);
        // TableLook.pack folds four values into one int, which is also the button offset from
        // BUTTON_LOOK_BASE.
        int look = TableLook.pack(2, 5, 1, 7);
        assertTrue(menu.clickMenuButton(player, FairytaleEnchantmentMenu.BUTTON_LOOK_BASE + look));
        assertEquals(look, TablePool.look(table));
        assertEquals(look, TableLevelClientCache.view().get(pos).look());
    }

    /**
     * Breaking drops the table's contents once, and the dropped table item carries level and
     * features to its new position.
     */
    @Test
    void breakingDropsTheContentsOnceAndPlacingTheItemRestoresLevelAndFeatures() {
        BlockPos pos = new BlockPos(138, 64, 0);
        EnchantingTableBlockEntity table = raised(pos, 4, TablePool.FEATURE_DISENCHANT);
        // Three lapis are put in, as part of what breaking should drop.
        TablePool.lapisContainer(table).setItem(0, new ItemStack(Items.LAPIS_LAZULI, 3));
        ServerPlayer player = GAME.join();
        int before = level().getEntities().size();
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level(), pos, level().getBlockState(pos), player));
        // The break event spawns three new entities in the level.
        assertEquals(before + 3, level().getEntities().size());
        List<ItemEntity> drops = new ArrayList<>(List.of(new ItemEntity(level(), 0, 0, 0, new ItemStack(Items.ENCHANTING_TABLE))));
        NeoForge.EVENT_BUS.post(new BlockDropsEvent(level(), pos, level().getBlockState(pos), table, drops, player, ItemStack.EMPTY));
        // The drops event keeps a single table item, so nothing is dropped a second time.
        assertEquals(1, drops.size());
        ItemStack carried = drops.get(0).getItem();
        // The table item stores level 4 in the TABLE_LEVEL component.
        assertEquals(4, carried.get(ModDataComponents.TABLE_LEVEL.get()));
        BlockPos placed = new BlockPos(140, 64, 0);
        level().setBlockAndUpdate(placed, Blocks.ENCHANTING_TABLE.defaultBlockState());
        // setPlacedBy on a fresh table elsewhere reads the item back, restoring level 4 and the
        // disenchant feature and updating the client cache.
        Blocks.ENCHANTING_TABLE.setPlacedBy(level(), placed, level().getBlockState(placed), player, carried);
        EnchantingTableBlockEntity restored = (EnchantingTableBlockEntity) level().getBlockEntity(placed);
        assertEquals(4, TablePool.tableLevel(restored));
        assertEquals(TablePool.FEATURE_DISENCHANT, TablePool.features(restored));
        assertEquals(4, TableLevelClientCache.levelAt(placed));
    }

    /**
     * Saving and loading keeps the table's books, level, features and look.
     */
    @Test
    void aSavedTableLoadsBackItsBooksLevelFeaturesAndLook() {
        BlockPos pos = new BlockPos(142, 64, 0);
        EnchantingTableBlockEntity table = raised(pos, 6, TablePool.FEATURE_DISENCHANT);
        TablePool.setLook(table, TableLook.pack(3, 1, 2, 4));
        // The block entity is saved to a tag and loaded into a new one at the same position.
        var saved = table.saveWithoutMetadata(level().registryAccess());
        EnchantingTableBlockEntity loaded = new EnchantingTableBlockEntity(pos, table.getBlockState());
        loaded.loadWithComponents(saved, level().registryAccess());
        assertEquals(TablePool.unlockedAt(table), TablePool.unlockedAt(loaded));
        assertEquals(6, TablePool.tableLevel(loaded));
        assertEquals(TablePool.FEATURE_DISENCHANT, TablePool.features(loaded));
        assertEquals(TableLook.pack(3, 1, 2, 4), TablePool.look(loaded));
    }

    /**
     * Comparators read the pool books, and read 0 when the rework is off.
     */
    @Test
    void comparatorsReadTheBooksUnlessTheReworkIsOff() {
        BlockPos pos = new BlockPos(144, 64, 0);
        EnchantingTableBlockEntity table = raised(pos, 1, 0);
        assertTrue(level().getBlockState(pos).hasAnalogOutputSignal());
        // The raised level 1 table gives signal 2.
        assertEquals(2, level().getBlockState(pos).getAnalogOutputSignal(level(), pos));
        TablePool.container(table).removeItem(0, 1);
        // After one item is removed from pool slot 0, the signal drops to 1.
        assertEquals(1, level().getBlockState(pos).getAnalogOutputSignal(level(), pos));
        try (var off = config(FairytaleConfig.REWORK_ENCHANTING_TABLE, false)) {
            // With the rework off, the table outputs 0.
            assertEquals(0, level().getBlockState(pos).getAnalogOutputSignal(level(), pos));
        }
    }

    /**
     * The block's item handler routes items by slot index: slot 0 is the lapis slot and slot 1 is
     * the first pool slot. Anything those containers refuse is handed back.
     */
    @Test
    void hoppersFillLapisAndNewBooksButNotWhatTheContainersRefuse() {
        BlockPos pos = new BlockPos(148, 64, 0);
        EnchantingTableBlockEntity table = table(pos, false);
        IItemHandler handler = Capabilities.ItemHandler.BLOCK.getCapability(level(), pos, null);
        // Five lapis go in whole, and a diamond comes back unchanged.
        assertTrue(handler.insertItem(0, new ItemStack(Items.LAPIS_LAZULI, 5), false).isEmpty());
        assertEquals(1, handler.insertItem(0, new ItemStack(Items.DIAMOND), false).getCount());
        // A Mending book enters pool slot 1. A second Mending book offered to slot 2 is returned,
        // and so is Silk Touch offered to the first slot of the second page.
        assertTrue(handler.insertItem(1, book("minecraft:mending", 1), false).isEmpty());
        assertEquals(1, handler.insertItem(2, book("minecraft:mending", 1), false).getCount());
        assertEquals(1, handler.insertItem(1 + PoolBookContainer.PAGE_SIZE, book("minecraft:silk_touch", 1), false).getCount());
        // Only the 5 lapis and one pool entry end up in the table.
        assertEquals(5, TablePool.lapisContainer(table).getItem(0).getCount());
        assertEquals(1, TablePool.unlockedAt(table).size());
    }

    /**
     * On the default tab, shift clicks send lapis to the table and one book to the enchant slot.
     * Items left in the menu drop at the player when they leave the game or respawn.
     */
    @Test
    void shiftClicksFollowTheTabAndClosingOnLogoutOrDeathDropsTheItemsAtThePlayer() {
        BlockPos pos = new BlockPos(152, 64, 0);
        EnchantingTableBlockEntity table = table(pos, false);
        ServerPlayer player = GAME.join();
        FairytaleEnchantmentMenu menu = openTable(player, pos);
        player.getInventory().setItem(9, new ItemStack(Items.LAPIS_LAZULI, 4));
        player.getInventory().setItem(10, new ItemStack(Items.BOOK, 3));
        // The 4 lapis go to the lapis container, and one of the 3 books moves to the enchant slot,
        // leaving 2.
        menu.quickMoveStack(player, FairytaleEnchantmentMenu.SLOT_INV_START);
        menu.quickMoveStack(player, FairytaleEnchantmentMenu.SLOT_INV_START + 1);
        assertEquals(4, TablePool.lapisContainer(table).getItem(0).getCount());
        assertTrue(menu.getSlot(FairytaleEnchantmentMenu.SLOT_ENCHANT_ITEM).getItem().is(Items.BOOK));
        assertEquals(2, player.getInventory().getItem(10).getCount());
        // Counts are taken before and after, so drops from other tests on the shared level do not
        // matter.
        long books = droppedAt(player, Items.BOOK);
        // Leaving closes the menu, and the book from the enchant slot drops at the player's
        // position.
        GAME.leave(player);
        assertEquals(books + 1, droppedAt(player, Items.BOOK));
        ServerPlayer dying = GAME.join();
        FairytaleEnchantmentMenu other = openTable(dying, pos);
        long swords = droppedAt(dying, Items.IRON_SWORD);
        other.getSlot(FairytaleEnchantmentMenu.SLOT_ENCHANT_ITEM).set(new ItemStack(Items.IRON_SWORD));
        // Respawning the second player drops the sword from their enchant slot the same way.
        GAME.respawn(dying);
        assertEquals(swords + 1, droppedAt(dying, Items.IRON_SWORD));
    }

    /**
     * Counts the item entities of the given item lying exactly at the player's position.
     */
    private static long droppedAt(ServerPlayer player, Item dropped) {
        return level().getEntities().stream().filter(entity -> entity instanceof ItemEntity item
                && item.getItem().is(dropped) && item.position().equals(player.position())).count();
    }
}
