/*
 * Drives the mod's config screen as the mods list opens it: the screen is rendered into a
 * GuiGraphics that records what it draws, and clicks land on the positions of recorded text. The
 * file is saved in keepTheFile before each test and written back in restoreTheFile after it, so
 * tests can save freely. Most checks call GAME.reloadConfigs() and then read FairytaleConfig or
 * reopen the screen, so the values they see are the ones the saves wrote to disk. The tests cover
 * toggles, presets, reset, the compat page, and the message shown when no server config is loaded.
 */
package dev.belteria.fairytales_magic.client.screen;

import static dev.belteria.fairytales_magic.TestGame.GAME;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.belteria.fairytales_magic.FairyTalesMagic;
import dev.belteria.fairytales_magic.TestGame;
import dev.belteria.fairytales_magic.config.FairytaleConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The screen's saves change the real config; each test puts the file back and reloads it. */
class FairytaleConfigScreenTest {
    /**
     * The server config that the screen's saves write to, under the test game's run folder.
     */
    private static final Path FILE = TestGame.RUN.resolve("serverconfig/fairytales_magic/fairytales_magic-server.toml");
    private String saved;

    @BeforeEach
    void keepTheFile() throws Exception {
        saved = Files.readString(FILE);
        // The join comes after the file is read, so the saved copy is what was on disk before the
        // test.
        GAME.join();
    }

    @AfterEach
    void restoreTheFile() throws Exception {
        Files.writeString(FILE, saved);
        // Reloading puts the restored values back into FairytaleConfig for the next test.
        GAME.reloadConfigs();
    }

    /** The screen the mods list's Config button opens. */
    private static Screen open() {
        ModContainer mod = ModList.get().getModContainerById(FairyTalesMagic.MODID).orElseThrow();
        // The factory is given no parent screen.
        Screen screen = mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, null);
        Minecraft.getInstance().setScreen(screen);
        return screen;
    }

    private static List<GuiGraphics.DrawnText> texts(Screen screen) {
        GuiGraphics graphics = new GuiGraphics();
        // The render uses pointer (0, 0) and partial tick 0. The texts list then holds every
        // string drawn, with its position.
        screen.render(graphics, 0, 0, 0);
        return graphics.texts;
    }

    private static void click(Screen screen, String text) {
        GuiGraphics.DrawnText drawn = texts(screen).stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow();
        // Clicks 2 px inside the text's top-left corner with button 0, the left button, so the
        // click lands on the widget that drew the text.
        screen.mouseClicked(drawn.x() + 2, drawn.y() + 2, 0);
    }

    /** Each toggle's name and state as drawn at the list's end and top, pressing each once when {@code press}. */
    private static Map<String, String> toggles(Screen screen, boolean press) {
        Map<String, String> seen = new TreeMap<>();
        for (int scroll : new int[] {-10, 10}) {
            // 213, 120 is about the middle of the 427x240 window, so the wheel scrolls the list
            // under it.
            screen.mouseScrolled(213, 120, 0, scroll);
            for (GuiGraphics.DrawnText text : texts(screen)) {
                String[] parts = text.text().split(": ");
                // A text counts as a toggle only if it splits on ": " into exactly two parts and
                // the second is ON or OFF. putIfAbsent returns null only the first time a name is
                // seen, so a toggle seen at both scroll positions is recorded, and pressed, once.
                // The recorded state is the one from before the press.
                if (parts.length == 2 && parts[1].matches("ON|OFF") && seen.putIfAbsent(parts[0], parts[1]) == null && press) {
                    screen.mouseClicked(text.x() + 2, text.y() + 2, 0);
                }
            }
        }
        return seen;
    }

    @Test
    void togglesAndPresetsSaveTheirValuesAndResetRestoresEveryDefault() {
        Screen screen = open();
        Map<String, String> defaults = toggles(screen, true);
        // Pressing every toggle in the first pass returns their defaults, 14 in all.
        assertEquals(14, defaults.size());
        // Reloading and reopening shows what the presses saved: each toggle should now read the
        // opposite state.
        GAME.reloadConfigs();
        screen = open();
        Map<String, String> toggled = toggles(screen, false);
        defaults.forEach((name, state) -> assertNotEquals(state, toggled.get(name), name));
        click(screen, "Easy");
        assertTrue(texts(screen).stream().anyMatch(t -> t.text().equals("Preset applied: Easy")));
        GAME.reloadConfigs();
        // The Easy preset's saved values, read back after a reload.
        assertEquals(1, FairytaleConfig.BOOKS_PER_TABLE_LEVEL.get());
        assertEquals(150, FairytaleConfig.TARGETING_UNLOCK_XP.get());
        click(screen, "Reset to defaults");
        GAME.reloadConfigs();
        // After a reset, every toggle and the books-per-level value are back at their defaults.
        assertEquals(defaults, toggles(open(), false));
        assertEquals(FairytaleConfig.BOOKS_PER_TABLE_LEVEL.getDefault(), FairytaleConfig.BOOKS_PER_TABLE_LEVEL.get());
    }

    @Test
    void theCompatPageTogglesDisabledMods() {
        Screen screen = open();
        click(screen, "Compatibility");
        assertTrue(FairytaleConfig.compatEnabled("curios"));
        click(screen, "curios: ON");
        // Turning a mod off adds its id to the disabled list, and turning it back on removes it,
        // leaving the list empty.
        assertEquals(List.of("curios"), FairytaleConfig.DISABLED_COMPAT_MODS.get());
        assertFalse(FairytaleConfig.compatEnabled("curios"));
        click(screen, "curios: OFF");
        assertEquals(List.of(), FairytaleConfig.DISABLED_COMPAT_MODS.get());
        assertTrue(FairytaleConfig.compatEnabled("curios"));
    }

    @Test
    void withoutAServerConfigTheScreenSaysSettingsCannotBeEdited() {
        // With the server spec unloaded, the screen shows the message instead of the settings.
        FairytaleConfig.SERVER_SPEC.unload();
        assertTrue(texts(open()).stream().anyMatch(t -> t.text().equals(
                "Server settings can be edited from the title screen or a single-player world")));
    }
}
