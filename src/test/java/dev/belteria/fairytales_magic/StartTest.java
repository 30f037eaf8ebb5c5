/*
 * Checks startup and config handling against the one game TestGame boots. The first test confirms
 * the tome item, loaded server config and its file on disk, boss drop data, the config screen
 * factory and the screen bound to the enchantment menu. The second edits the config file and
 * reloads, then puts the file back in a finally block. The last two run console commands and
 * compare their feedback text. All tests share the same config file, so any change to it has to be
 * undone for the others that expect maxTableLevel = 10.
 */
package dev.belteria.fairytales_magic;

import static dev.belteria.fairytales_magic.TestGame.GAME;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.belteria.fairytales_magic.api.content.FairytaleItems;
import dev.belteria.fairytales_magic.book.BossBookDropManager;
import dev.belteria.fairytales_magic.book.UnknownTomeItem;
import dev.belteria.fairytales_magic.client.screen.FairytaleEnchantingScreen;
import dev.belteria.fairytales_magic.config.FairytaleConfig;
import dev.belteria.fairytales_magic.menu.FairytaleEnchantmentMenu;
import dev.belteria.fairytales_magic.registry.ModMenuTypes;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void bootLeavesTheModsContentConfigListenersAndScreensInPlace() throws Exception {
        assertInstanceOf(UnknownTomeItem.class, FairytaleItems.unknownTome());
        assertTrue(FairytaleConfig.SERVER_SPEC.isLoaded());
        // The file the config system wrote under the run folder; reading its text shows the
        // default actually reached disk.
        Path file = TestGame.RUN.resolve("serverconfig/fairytales_magic/fairytales_magic-server.toml");
        assertTrue(Files.readString(file).contains("maxTableLevel = 10"));
        // At least four boss drop sources have to be loaded from data at boot for this to pass.
        assertTrue(BossBookDropManager.sources().size() >= 4);
        assertTrue(ModList.get().getModContainerById(FairyTalesMagic.MODID).orElseThrow()
                .getCustomExtension(IConfigScreenFactory.class).isPresent());
        // The buffer holds exactly what fromNetwork reads here: a var-int seat count of 1.
        RegistryFriendlyByteBuf seats = new RegistryFriendlyByteBuf(TestGame.level().registryAccess());
        seats.writeVarInt(1);
        Inventory inventory = GAME.join().getInventory();
        FairytaleEnchantmentMenu menu = ModMenuTypes.FAIRYTALE_ENCHANTMENT.get().create(7, inventory, seats);
        // MenuScreens.create returns a screen only if a screen factory is bound to this menu type.
        assertInstanceOf(FairytaleEnchantingScreen.class,
                MenuScreens.create(ModMenuTypes.FAIRYTALE_ENCHANTMENT.get(), menu, inventory, Component.empty()));
    }

    @Test
    void serverConfigReloadsFromItsFile() throws Exception {
        Path file = TestGame.RUN.resolve("serverconfig/fairytales_magic/fairytales_magic-server.toml");
        // The original text is kept so the finally block can write it back even when the assert
        // fails.
        String saved = Files.readString(file);
        try {
            Files.writeString(file, saved.replace("maxTableLevel = 10", "maxTableLevel = 12"));
            // The new value shows only after the game reloads its configs; editing the file alone
            // does not change it.
            GAME.reloadConfigs();
            assertEquals(12, FairytaleConfig.MAX_TABLE_LEVEL.get());
        } finally {
            Files.writeString(file, saved);
            GAME.reloadConfigs();
        }
    }

    @Test
    void enchantmentsCommandCountsTheClassification() throws Exception {
        // The total is the sum of the parts: 25 + 21 + 4 + 3 = 53.
        assertEquals("53 enchantments: 25 tier 1, 21 tier 2, 4 tier 3, 3 hidden curses (details in the log)",
                TestGame.command("fairytales_magic enchantments").get(0));
    }

    @Test
    void tableCommandDescribesATableOrSaysThereIsNone() throws Exception {
        // No table stands at 0 64 0 in the test level, so the command's first line is the
        // not-found message.
        assertEquals("No enchanting table there", TestGame.command("fairytales_magic table 0 64 0").get(0));
        TestGame.table(new BlockPos(40, 64, 0), false);
        // A fresh table without shelves reports 1/10, which follows the configured maxTableLevel
        // of 10.
        assertTrue(TestGame.command("fairytales_magic table 40 64 0").get(0).contains("1/10"));
        // With feature costs off, the third line still shows both features locked on a fresh
        // table; closing the block restores the setting.
        try (var free = TestGame.config(FairytaleConfig.FEATURES_COST_XP, false)) {
            assertEquals("Features: Disenchanting: locked, Targeting: locked", TestGame.command("fairytales_magic table 40 64 0").get(2));
        }
    }
}
