/*
 * Opens the mod's enchanting screen as a player would, by posting a right-click on a raised table,
 * then clicks at fixed offsets from the image corner or on drawn text and checks the server's menu
 * and table. The click helpers render with the pointer at the target, click, then tick the game
 * before the test reads the menu or table. Tests cover the tabs and pool pages, enchanting, buying
 * table levels and locked features, confirming a disenchant, the look panel, hiding other mods'
 * buttons, the target picker, and the catalogue and help window. Config overrides use
 * try-with-resources and are undone when the block ends.
 */
package dev.belteria.fairytales_magic.client.screen;

import static dev.belteria.fairytales_magic.TestGame.GAME;
import static dev.belteria.fairytales_magic.TestGame.config;
import static dev.belteria.fairytales_magic.TestGame.enchanted;
import static dev.belteria.fairytales_magic.TestGame.raised;
import static dev.belteria.fairytales_magic.TestGame.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.belteria.fairytales_magic.config.FairytaleConfig;
import dev.belteria.fairytales_magic.enchanting.TableLook;
import dev.belteria.fairytales_magic.enchanting.TablePool;
import dev.belteria.fairytales_magic.menu.FairytaleEnchantmentMenu;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

class FairytaleEnchantingScreenTest {
    private static final Minecraft MC = Minecraft.getInstance();
    /** The 176x166 image's corner, centred in the 427x240 window. */
    private static final int LEFT = 125;
    /**
     * (240 - 166) / 2 = 37. LEFT is (427 - 176) / 2 = 125.5, with integer division dropping the
     * half.
     */
    private static final int TOP = 37;

    /** The screen the server's menu opens, ticked once its data arrived. */
    private static FairytaleEnchantingScreen open(ServerPlayer player, BlockPos pos) {
        // The right-click opens the menu on the server and the screen on the client, which is then
        // read from MC.screen.
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos));
        FairytaleEnchantingScreen screen = (FairytaleEnchantingScreen) MC.screen;
        // The tick lets the menu's data reach the screen before the test uses it.
        GAME.tick();
        return screen;
    }

    private static GuiGraphics render(Screen screen, int x, int y) {
        GuiGraphics graphics = new GuiGraphics();
        // Partial tick 0. The returned graphics holds the texts, items, strings and tooltips that
        // were drawn.
        screen.render(graphics, x, y, 0);
        return graphics;
    }

    private static void click(Screen screen, int x, int y) {
        render(screen, x, y);
        screen.mouseClicked(x, y, 0);
        GAME.tick();
    }

    /** Clicks drawn text. */
    private static void click(Screen screen, String text) {
        GuiGraphics.DrawnText drawn = render(screen, 0, 0).texts.stream()
                .filter(t -> t.text().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text));
        click(screen, drawn.x() + 2, drawn.y() + 2);
    }

    private static List<String> strings(Screen screen) {
        return render(screen, 0, 0).strings();
    }

    @Test
    void opensForTheServersMenuWithItsTabsWhoseClicksSwitchTabAndTurnPoolPages() {
        BlockPos pos = new BlockPos(3000, 64, 0);
        // A level-5 table with the disenchant feature already owned, so that tab opens without
        // being bought.
        raised(pos, 5, TablePool.FEATURE_DISENCHANT);
        ServerPlayer player = GAME.join();
        // Two pool pages, so the arrows have a second page to turn to.
        try (var pages = config(FairytaleConfig.POOL_PAGES, 2)) {
            FairytaleEnchantingScreen screen = open(player, pos);
            FairytaleEnchantmentMenu menu = (FairytaleEnchantmentMenu) player.containerMenu;
            // Items drawn at LEFT - 20 are the tab icons; in draw order they are enchant, pool,
            // disenchant.
            assertEquals(List.of(Items.LAPIS_LAZULI, Items.BOOKSHELF, Items.GRINDSTONE), render(screen, 0, 0).items.stream()
                    .filter(item -> item.x() == LEFT - 20).map(item -> item.stack().getItem()).toList());
            // The tabs stand left of the image, 26 px apart: enchant, pool, disenchant.
            click(screen, LEFT - 12, TOP + 46);
            assertEquals(FairytaleEnchantmentMenu.TAB_POOL, menu.getCurrentTab());
            // The next-page arrow's left half: the help lamp lies over its right half.
            click(screen, LEFT + 152, TOP + 73);
            // Pages count from 0, so page 1 shows as 2/2.
            assertEquals(1, menu.getPoolPage());
            assertTrue(strings(screen).contains("2/2"));
            // The previous-page arrow goes back to page 0.
            click(screen, LEFT + 111, TOP + 73);
            assertEquals(0, menu.getPoolPage());
            click(screen, LEFT - 12, TOP + 72);
            // This time the tab is read from the client's copy of the menu.
            assertEquals(FairytaleEnchantmentMenu.TAB_DISENCHANT, ((FairytaleEnchantmentMenu) MC.player.containerMenu).getCurrentTab());
        }
    }

    @Test
    void anEnchantRowAndTheSidePanelLevelSendTheirButtons() {
        BlockPos pos = new BlockPos(3004, 64, 0);
        EnchantingTableBlockEntity table = raised(pos, 1, 0);
        // Ten lapis in the table's own lapis container pay for the enchant, and 30 levels pay the
        // experience.
        TablePool.lapisContainer(table).setItem(0, new ItemStack(Items.LAPIS_LAZULI, 10));
        ServerPlayer player = GAME.join();
        player.giveExperienceLevels(30);
        FairytaleEnchantingScreen screen = open(player, pos);
        FairytaleEnchantmentMenu menu = (FairytaleEnchantmentMenu) player.containerMenu;
        menu.getSlot(FairytaleEnchantmentMenu.SLOT_ENCHANT_ITEM).set(new ItemStack(Items.DIAMOND_SWORD));
        // Broadcasting sends the new slot contents to the client before the click.
        menu.broadcastChanges();
        click(screen, LEFT + 100, TOP + 20); // the first row
        assertTrue(menu.getSlot(FairytaleEnchantmentMenu.SLOT_ENCHANT_ITEM).getItem().isEnchanted());
        click(screen, LEFT + 190, TOP + 16); // the side panel's level
        // The level-1 table is raised to 2, and the side panel then reads 2/10.
        assertEquals(2, TablePool.tableLevel(table));
        assertTrue(strings(screen).contains("2/10"));
    }

    @Test
    void aLockedTabBuysItsFeatureAndDisenchantingAsksFirstUnlessShiftIsHeld() {
        BlockPos pos = new BlockPos(3008, 64, 0);
        // Level 5 with no features owned, so the disenchant tab starts locked.
        EnchantingTableBlockEntity table = raised(pos, 5, 0);
        ServerPlayer player = GAME.join();
        player.giveExperienceLevels(30);
        FairytaleEnchantingScreen screen = open(player, pos);
        FairytaleEnchantmentMenu menu = (FairytaleEnchantmentMenu) player.containerMenu;
        click(screen, LEFT - 12, TOP + 72);
        // The first click on the locked tab buys the feature but leaves the menu on the enchant
        // tab. A second click is needed to switch.
        assertEquals(TablePool.FEATURE_DISENCHANT, TablePool.features(table));
        assertEquals(FairytaleEnchantmentMenu.TAB_ENCHANT, menu.getCurrentTab());
        click(screen, LEFT - 12, TOP + 72);
        assertEquals(FairytaleEnchantmentMenu.TAB_DISENCHANT, menu.getCurrentTab());
        menu.getSlot(FairytaleEnchantmentMenu.SLOT_DISENCHANT).set(enchanted(Items.IRON_SWORD, "minecraft:sharpness", 2));
        menu.broadcastChanges();
        // The tick lets the client see the sword before the Disenchant button is clicked.
        GAME.tick();
        click(screen, "Disenchant");
        assertTrue(strings(screen).contains("Disenchant this item?"));
        // While the question is shown, the input is still the sword. Only Yes turns it into a
        // book.
        assertTrue(menu.getDisenchantInput().is(Items.IRON_SWORD));
        click(screen, "Yes");
        assertTrue(menu.getDisenchantInput().is(Items.ENCHANTED_BOOK));
        menu.getSlot(FairytaleEnchantmentMenu.SLOT_DISENCHANT).set(enchanted(Items.IRON_SWORD, "minecraft:sharpness", 2));
        menu.broadcastChanges();
        GAME.tick();
        // With shift held, one click disenchants without asking. The finally block releases shift
        // even if the click throws, so no later test starts with it held.
        Screen.setShiftDown(true);
        try {
            click(screen, "Disenchant");
        } finally {
            Screen.setShiftDown(false);
        }
        assertTrue(menu.getDisenchantInput().is(Items.ENCHANTED_BOOK));
    }

    @Test
    void theLookPanelsSwatchesAndSlidersSendTheLook() {
        BlockPos pos = new BlockPos(3012, 64, 0);
        EnchantingTableBlockEntity table = raised(pos, 2, 0);
        ServerPlayer player = GAME.join();
        FairytaleEnchantingScreen screen = open(player, pos);
        click(screen, LEFT + 250, TOP + 62); // the look button, under the side panel's rows
        click(screen, LEFT + 230, TOP + 82); // the fourth swatch
        click(screen, LEFT + 263, TOP + 107); // the count slider's end
        // The fourth swatch stores particle 3, counting from 0, and the end of the slider stores
        // the last count step.
        assertEquals(3, TableLook.particle(TablePool.look(table)));
        assertEquals(TableLook.STEPS - 1, TableLook.countStep(TablePool.look(table)));
    }

    @Test
    void otherModsButtonsAreHiddenWhenConfigured() {
        BlockPos pos = new BlockPos(3016, 64, 0);
        raised(pos, 1, 0);
        ServerPlayer player = GAME.join();
        // A button another mod might add, placed inside the image at LEFT + 150, TOP + 80.
        Button sorter = Button.builder(Component.literal("Sort"), button -> {}).bounds(LEFT + 150, TOP + 80, 10, 10).build();
        // The listener adds the button every time a screen finishes its init.
        Consumer<ScreenEvent.Init.Post> guest = event -> event.addListener(sorter);
        NeoForge.EVENT_BUS.addListener(guest);
        try (var shown = config(FairytaleConfig.HIDE_GUEST_BUTTONS, false)) {
            FairytaleEnchantingScreen screen = open(player, pos);
            assertTrue(strings(screen).contains("Sort"));
            try (var hidden = config(FairytaleConfig.HIDE_GUEST_BUTTONS, true)) {
                // The config is changed while the screen stays open, and the next render already
                // leaves the button out.
                assertFalse(strings(screen).contains("Sort"));
            }
        } finally {
            // Unregistering keeps the button out of screens opened by later tests.
            NeoForge.EVENT_BUS.unregister(guest);
        }
    }

    @Test
    void theTargetPickerSendsTheTargetAndItsLevelAndPickingItAgainKeepsIt() {
        BlockPos pos = new BlockPos(3020, 64, 0);
        // Level 10, with both disenchanting and targeting owned.
        raised(pos, 10, TablePool.FEATURE_DISENCHANT | TablePool.FEATURE_TARGETING);
        ServerPlayer player = GAME.join();
        FairytaleEnchantingScreen screen = open(player, pos);
        FairytaleEnchantmentMenu menu = (FairytaleEnchantmentMenu) player.containerMenu;
        menu.getSlot(FairytaleEnchantmentMenu.SLOT_ENCHANT_ITEM).set(new ItemStack(Items.DIAMOND_SWORD));
        menu.broadcastChanges();
        click(screen, LEFT + 34, TOP + 26); // the target button
        click(screen, "Bane of Arthropods");
        // A first pick of the target sets level 1.
        assertEquals(1, menu.getTargetLevel());
        // The level picker's slider, at its last step; then a click outside closes it.
        click(screen, 300, 121);
        click(screen, 5, 5);
        click(screen, LEFT + 34, TOP + 26);
        click(screen, "Bane of Arthropods");
        // Picking the same target again keeps the level 5 chosen on the slider instead of
        // resetting to 1.
        assertEquals(5, menu.getTargetLevel());
        // Hovering the target button shows the target with its level as a Roman numeral.
        assertEquals("Aiming for Bane of Arthropods V", render(screen, LEFT + 34, TOP + 26).tooltips.get(0).text());
    }

    @Test
    void theCatalogueListsEachTierWithDescriptionsAndBossSourcesAndTheHelpWindowOpensAndCloses() throws InterruptedException {
        BlockPos pos = new BlockPos(3024, 64, 0);
        raised(pos, 1, 0);
        ServerPlayer player = GAME.join();
        FairytaleEnchantingScreen screen = open(player, pos);
        // The catalogue button is reached from the pool tab.
        click(screen, LEFT - 12, TOP + 46);
        click(screen, LEFT + 157, TOP + 46); // the catalogue button
        assertTrue(strings(screen).containsAll(List.of("Catalogue", "Fire Touch", "Master Gardener")));
        click(screen, "III");
        assertTrue(strings(screen).containsAll(List.of("Evolution", "Soul Imprint", "Telekinesis", "Voidslayer")));
        click(screen, "Evolution");
        Thread.sleep(200); // the description slides open
        assertTrue(strings(screen).containsAll(List.of("Feeds on the experience you gain and", "Dropped by Warden")));
        click(screen, "I");
        assertTrue(strings(screen).contains("Aqua Affinity"));
        // 256 is GLFW's Escape key code. Here it closes the catalogue while the screen stays open
        // for the help lamp.
        screen.keyPressed(256, 0, 0);
        click(screen, LEFT + 165, TOP + 74); // the help lamp
        assertTrue(strings(screen).contains("Click to close"));
        click(screen, 5, 5);
        // A click outside closes the help window, and the catalogue is still closed.
        assertFalse(strings(screen).contains("Click to close"));
        assertFalse(strings(screen).contains("Catalogue"));
    }
}
