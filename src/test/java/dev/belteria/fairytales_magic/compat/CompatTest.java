/*
 * Checks the mod's hooks into other mods: Jade and WTHIT tooltip providers, the JEI handler's
 * extra screen areas, and AccessorySlots reading Curios and Accessories slots. Providers and
 * handlers are taken from the lists the test game filled at registration and called directly. A
 * lambda that appends to a list serves as the tooltip each time. Config overrides use
 * try-with-resources and are undone when their block ends.
 */
package dev.belteria.fairytales_magic.compat;

import static dev.belteria.fairytales_magic.TestGame.GAME;
import static dev.belteria.fairytales_magic.TestGame.config;
import static dev.belteria.fairytales_magic.TestGame.enchanted;
import static dev.belteria.fairytales_magic.TestGame.level;
import static dev.belteria.fairytales_magic.TestGame.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.belteria.fairytales_magic.client.screen.FairytaleEnchantingScreen;
import dev.belteria.fairytales_magic.config.FairytaleConfig;
import dev.belteria.fairytales_magic.enchanting.TablePool;
import dev.belteria.fairytales_magic.menu.FairytaleEnchantmentMenu;
import dev.belteria.fairytales_magic.network.TableLevelSync;

import io.wispforest.accessories.api.AccessoriesCapability;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import mezz.jei.api.gui.handlers.IGuiContainerHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

class CompatTest {
    /** A level-3 table at {@code pos}, synced to the joined client. */
    private static void levelThreeTable(BlockPos pos) {
        // The join comes first so the sync has a client to send level 3 to.
        GAME.join();
        EnchantingTableBlockEntity table = table(pos, false);
        TablePool.setTableLevel(table, 3);
        TableLevelSync.sync(table);
    }

    @Test
    void jadeShowsTheHoveredTablesLevelUnlessTheReworkIsOff() {
        BlockPos pos = new BlockPos(500, 64, 0);
        levelThreeTable(pos);
        List<Component> lines = new ArrayList<>();
        snownee.jade.api.ITooltip tooltip = lines::add;
        // The accessor supplies only the block position, and the last argument is null.
        GAME.jadeProviders.get(0).appendTooltip(tooltip, () -> pos, null);
        assertEquals("Table Level: 3/10", lines.get(0).getString());
        // With the rework off, the provider adds nothing, so the list keeps only the first call's
        // line.
        try (var off = config(FairytaleConfig.REWORK_ENCHANTING_TABLE, false)) {
            GAME.jadeProviders.get(0).appendTooltip(tooltip, () -> pos, null);
        }
        assertEquals(1, lines.size());
    }

    @Test
    void wthitAddsTheSameLineToTheBody() {
        BlockPos pos = new BlockPos(504, 64, 0);
        levelThreeTable(pos);
        List<Component> lines = new ArrayList<>();
        mcp.mobius.waila.api.ITooltip tooltip = lines::add;
        GAME.wthitProviders.get(0).appendBody(tooltip, () -> pos, null);
        assertEquals("Table Level: 3/10", lines.get(0).getString());
    }

    @Test
    @SuppressWarnings("unchecked")
    void jeiKeepsClearOfTheTabsAndSidePanelOrTheWholeScreenUnderAWindow() {
        BlockPos pos = new BlockPos(508, 64, 0);
        table(pos, false);
        ServerPlayer player = GAME.join();
        // The right-click opens the enchanting screen, where the table is at its starting level.
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos));
        FairytaleEnchantingScreen screen = (FairytaleEnchantingScreen) Minecraft.getInstance().screen;
        var handler = (IGuiContainerHandler<FairytaleEnchantingScreen>) GAME.jeiHandlers.get(FairytaleEnchantingScreen.class);
        // The 176x166 image sits centred on the 427x240 window: left 125, top 37.
        List<Rect2i> areas = handler.getGuiExtraAreas(screen);
        // The second area covers everything right of the image: x = 125 + 176 = 301, width 427 -
        // 301 = 126, full height 240.
        assertEquals(2, areas.size());
        assertEquals(new Rect2i(125 + 176, 0, 427 - 125 - 176, 240), areas.get(1));
        // Switches to the pool tab by sending the tab's button id, BUTTON_TAB_BASE plus TAB_POOL,
        // as the client would.
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(player.containerMenu.containerId,
                FairytaleEnchantmentMenu.BUTTON_TAB_BASE + FairytaleEnchantmentMenu.TAB_POOL);
        // A render after the tab switch comes before clicking the help lamp at LEFT + 165, TOP +
        // 74 on the pool tab.
        screen.render(new GuiGraphics(), 0, 0, 0);
        // The click must be handled, meaning the help window opened.
        assertTrue(screen.mouseClicked(125 + 165, 37 + 74, 0));
        // While the help window is open, JEI is given the whole 427x240 window as one area.
        assertEquals(List.of(new Rect2i(0, 0, 427, 240)), handler.getGuiExtraAreas(screen));
    }

    @Test
    void curiosAndAccessoriesCountWhileTheirCompatIsOn() {
        // Any enchanted stack matches, so an equipped nugget carrying the curse counts.
        Predicate<ItemStack> cursed = stack -> stack.isEnchanted();
        ServerPlayer curiosWearer = GAME.join();
        CuriosApi.equip(curiosWearer, enchanted(Items.GOLD_NUGGET, "fairytales_magic:curse_of_oblivion", 1));
        // Each join adds a separate player, so one wearer uses Curios and the other uses
        // Accessories' ring slot.
        ServerPlayer accessoriesWearer = GAME.join();
        AccessoriesCapability.equip(accessoriesWearer, "ring", enchanted(Items.GOLD_NUGGET, "fairytales_magic:curse_of_oblivion", 1));
        assertTrue(AccessorySlots.anyEquipped(curiosWearer, cursed));
        assertTrue(AccessorySlots.anyEquipped(accessoriesWearer, cursed));
        // A fresh player with nothing equipped matches neither way.
        assertFalse(AccessorySlots.anyEquipped(GAME.join(), cursed));
        // With both compat mods disabled, neither wearer's slots are checked, so the same stacks
        // no longer count.
        try (var off = config(FairytaleConfig.DISABLED_COMPAT_MODS, List.of("curios", "accessories"))) {
            assertFalse(AccessorySlots.anyEquipped(curiosWearer, cursed));
            assertFalse(AccessorySlots.anyEquipped(accessoriesWearer, cursed));
        }
    }
}
