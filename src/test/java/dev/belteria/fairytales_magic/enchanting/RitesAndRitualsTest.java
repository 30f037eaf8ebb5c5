/*
 * Tests table rites and rituals through a joined server player and an open enchanting menu. Polish
 * is registered once in the static block, and the tests reach its tab and mode buttons by its
 * index in TableRites.all(). In the first test the rite is armed, drawn, paid in lapis, gold
 * blocks and levels, applied with button 0, then rerolled for points. The other tests pay for a
 * ritual, seat offerings, and check that the table level rises when the gathering finishes or when
 * the level unloads. Every test builds its table at its own x position.
 */
package dev.belteria.fairytales_magic.enchanting;

import static dev.belteria.fairytales_magic.TestGame.GAME;
import static dev.belteria.fairytales_magic.TestGame.enchanted;
import static dev.belteria.fairytales_magic.TestGame.enchantment;
import static dev.belteria.fairytales_magic.TestGame.level;
import static dev.belteria.fairytales_magic.TestGame.openTable;
import static dev.belteria.fairytales_magic.TestGame.raised;
import static dev.belteria.fairytales_magic.TestGame.table;
import static dev.belteria.fairytales_magic.TestGame.triggered;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.belteria.fairytales_magic.api.rite.RiteRow;
import dev.belteria.fairytales_magic.api.rite.RiteState;
import dev.belteria.fairytales_magic.api.rite.TableRite;
import dev.belteria.fairytales_magic.api.rite.TableRites;
import dev.belteria.fairytales_magic.client.TableGatheringClientCache;
import dev.belteria.fairytales_magic.client.TableLevelClientCache;
import dev.belteria.fairytales_magic.event.TableRitualAnimation;
import dev.belteria.fairytales_magic.menu.FairytaleEnchantmentMenu;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.junit.jupiter.api.Test;

class RitesAndRitualsTest {
    /** A rite another mod registers: rank 1, it adds a level of Unbreaking; rerolls count up. */
    static final class Polish implements TableRite {
        /**
         * Counts reroll calls on the single shared POLISH instance. The first test expects 1 after
         * one reroll, which holds only while nothing else rerolls this instance.
         */
        int rerolls;

        @Override public ResourceLocation id() { return ResourceLocation.fromNamespaceAndPath("fairytales_magic_test", "polish"); }
        @Override public int rank() { return 1; }
        @Override public int playerLevel() { return 1; }
        @Override public int lapis() { return 2; }
        @Override public int xp() { return 10; }
        @Override public int goldBlocks() { return 1; }
        @Override public Item icon() { return Items.GOLD_BLOCK; }
        /**
         * Only items that are already enchanted qualify. The test sword carries Sharpness 1, so
         * this returns true.
         */
        @Override public boolean mayImprove(ItemStack item, RiteState state) { return item.isEnchanted(); }
        /**
         * Offers one row, at index 0, with an empty list; every other index yields null. This is
         * why clicking button 0 applies the rite.
         */
        @Override public RiteRow row(ItemStack item, RiteState state, int row) {
            return row == 0 ? new RiteRow(Component.literal("Polish"), List.of()) : null;
        }
        @Override public void apply(Level level, BlockPos pos, ItemStack item, RiteState state, int row) {
            // Raises Unbreaking by one from its current level, so 0 becomes 1, the level the first
            // test checks.
            item.enchant(enchantment("minecraft:unbreaking"), item.getEnchantmentLevel(enchantment("minecraft:unbreaking")) + 1);
        }
        /**
         * The reroll check expects exactly these 5 points to leave the player's balance.
         */
        @Override public int rerollXp() { return 5; }
        @Override public void reroll(Level level, ItemStack item, RiteState state) { rerolls++; }
    }

    /**
     * One shared instance, so the registry index and the reroll counter are the same in every
     * test.
     */
    static final Polish POLISH = new Polish();

    static {
        // Registering in the static initializer puts POLISH into TableRites.all() before any test
        // computes its tab or button offset.
        TableRites.register(POLISH);
    }

    /**
     * The rite must be shown, armed, paid, applied and rerolled at a table raised to level 11.
     */
    @Test
    void aRiteUnlockedByRankIsArmedPaidAppliedAndRerolled() {
        BlockPos pos = new BlockPos(300, 64, 0);
        EnchantingTableBlockEntity table = raised(pos, 11, 0);
        ServerPlayer player = GAME.join();
        FairytaleEnchantmentMenu menu = openTable(player, pos);
        // Tab ids and mode buttons are both derived from this registry index.
        int index = TableRites.all().indexOf(POLISH);
        // Tab ids map to rites at TAB_RITE_BASE + index.
        assertSame(POLISH, FairytaleEnchantmentMenu.tabRite(FairytaleEnchantmentMenu.TAB_RITE_BASE + index));
        // Mode buttons use index + 1, one more than the tab offset.
        assertTrue(menu.clickMenuButton(player, FairytaleEnchantmentMenu.BUTTON_RITE_MODE_BASE + index + 1));
        assertSame(POLISH, menu.riteMode());
        // Three lapis against a cost of 2 leaves the 1 checked below.
        TablePool.lapisContainer(table).setItem(0, new ItemStack(Items.LAPIS_LAZULI, 3));
        // Two gold blocks against goldBlocks() of 1 leaves 1 in the inventory.
        player.getInventory().setItem(20, new ItemStack(Items.GOLD_BLOCK, 2));
        player.giveExperienceLevels(5);
        menu.getSlot(FairytaleEnchantmentMenu.SLOT_ENCHANT_ITEM).set(enchanted(Items.IRON_SWORD, "minecraft:sharpness", 1));
        // Broadcasting syncs the slot change before the client screen is drawn.
        menu.broadcastChanges();
        // The recording GuiGraphics collects drawn strings. The rite's row label must appear, and
        // the string "-1" must not.
        GuiGraphics drawn = new GuiGraphics();
        Minecraft.getInstance().screen.render(drawn, 0, 0, 0);
        assertTrue(drawn.strings().contains("Polish"));
        assertFalse(drawn.strings().contains("-1"));
        // With the rite mode armed, button 0 applies Polish's row 0 to the sword.
        assertTrue(menu.clickMenuButton(player, 0));
        assertEquals(1, menu.getSlot(FairytaleEnchantmentMenu.SLOT_ENCHANT_ITEM).getItem()
                .getEnchantmentLevel(enchantment("minecraft:unbreaking")));
        assertEquals(1, TablePool.lapisContainer(table).getItem(0).getCount());
        assertEquals(1, player.getInventory().countItem(Items.GOLD_BLOCK));
        assertTrue(triggered(player, "rite_performed"));
        // XP is measured in raw points, so the reroll charge can be compared exactly.
        int points = FairytaleEnchantmentHelper.playerXpPoints(player);
        assertTrue(menu.clickMenuButton(player, FairytaleEnchantmentMenu.BUTTON_TRAIT_REROLL));
        assertEquals(1, POLISH.rerolls);
        // Balance before the click minus rerollXp() of 5.
        assertEquals(points - 5, FairytaleEnchantmentHelper.playerXpPoints(player));
    }

    /**
     * A table at level 10 with disenchant and targeting bought offers a ritual. Paying for it
     * moves the menu to Polish's tab, and seating diamonds starts a gathering that lifts the table
     * to 11.
     */
    @Test
    void aRitualIsOfferedPaidLaidOutAndRaisesTheTableWhenItsGatheringEnds() {
        BlockPos pos = new BlockPos(304, 64, 0);
        EnchantingTableBlockEntity table = raised(pos, 10, TablePool.FEATURE_DISENCHANT | TablePool.FEATURE_TARGETING);
        ServerPlayer player = GAME.join();
        FairytaleEnchantmentMenu menu = openTable(player, pos);
        assertTrue(menu.isRitualAvailable());
        assertTrue(triggered(player, "ritual_offered"));
        // Ten levels are added so the ritual payment below succeeds.
        player.giveExperienceLevels(10);
        assertTrue(menu.clickMenuButton(player, FairytaleEnchantmentMenu.BUTTON_RITUAL_PAY));
        // After payment the menu shows Polish's tab, at TAB_RITE_BASE plus its registry index.
        assertEquals(FairytaleEnchantmentMenu.TAB_RITE_BASE + TableRites.all().indexOf(POLISH), menu.getCurrentTab());
        var seat = menu.getSlot(FairytaleEnchantmentMenu.SLOT_RITUAL_START);
        // The ritual seat refuses dirt but accepts diamonds.
        assertFalse(seat.mayPlace(new ItemStack(Items.DIRT)));
        assertTrue(seat.mayPlace(new ItemStack(Items.DIAMOND)));
        seat.set(new ItemStack(Items.DIAMOND, 3));
        // Of the 3 seated diamonds, 1 goes back to the inventory and 2 become the gathering's
        // first offering, as the client gathering cache reports.
        assertTrue(menu.clickMenuButton(player, FairytaleEnchantmentMenu.BUTTON_RITUAL));
        assertEquals(1, player.getInventory().countItem(Items.DIAMOND));
        assertEquals(2, TableGatheringClientCache.view().get(pos).offerings().get(0).getCount());
        // Sixty level ticks let the gathering end; the level then reads 11 both on the block
        // entity and in the client level cache.
        for (int tick = 0; tick < 60; tick++) level().tick();
        assertEquals(11, TablePool.tableLevel(table));
        assertEquals(11, TableLevelClientCache.levelAt(pos));
    }

    /**
     * A gathering started toward level 12 must not be lost when the level unloads. Posting the
     * unload event alone, without any ticks, sets the table to 12.
     */
    @Test
    void aPendingGatheringLevelIsAppliedWhenTheLevelUnloads() {
        BlockPos pos = new BlockPos(308, 64, 0);
        EnchantingTableBlockEntity table = raised(pos, 10, 0);
        TableRitualAnimation.start(level(), pos, List.of(new ItemStack(Items.DIAMOND)), 12);
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level()));
        assertEquals(12, TablePool.tableLevel(table));
    }

    /**
     * At level 11 with FEATURE_RITUAL_1 bought, a ritual can still be paid with 5 levels. Since no
     * rite shows it, the menu stays on TAB_ENCHANT.
     */
    @Test
    void payingARitualThatNoRiteShowsKeepsTheCurrentTab() {
        BlockPos pos = new BlockPos(312, 64, 0);
        raised(pos, 11, TablePool.FEATURE_DISENCHANT | TablePool.FEATURE_TARGETING | TablePool.FEATURE_RITUAL_1);
        ServerPlayer player = GAME.join();
        FairytaleEnchantmentMenu menu = openTable(player, pos);
        player.giveExperienceLevels(5);
        assertTrue(menu.clickMenuButton(player, FairytaleEnchantmentMenu.BUTTON_RITUAL_PAY));
        assertEquals(FairytaleEnchantmentMenu.TAB_ENCHANT, menu.getCurrentTab());
    }
}
