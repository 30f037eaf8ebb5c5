/*
 * Client screen for a customised enchanting table. It draws the window and a column of tabs:
 * enchant, disenchant, pool, and rite tabs that appear while a ritual is pending. It also draws a
 * foldable side panel with the table level and a particle look panel, plus pop-ups such as the
 * catalogue, the target and level pickers, the capability choice and the disenchant confirmation.
 * Every player action reaches the server as a container button id through
 * handleInventoryButtonClick. Displayed state is read back from the menu each frame or in
 * updateWidgets on each tick. Only the first open pop-up, in one fixed order, is drawn and
 * receives clicks and keys, and animations store a start time from Util.getMillis, with
 * Long.MIN_VALUE meaning not started.
 */
package dev.belteria.fairytales_magic.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.belteria.fairytales_magic.api.catalog.Catalog;
import dev.belteria.fairytales_magic.api.catalog.CatalogEntry;
import dev.belteria.fairytales_magic.api.catalog.CatalogSection;
import dev.belteria.fairytales_magic.api.content.FairytaleEnchantments;
import dev.belteria.fairytales_magic.api.rite.RiteRow;
import dev.belteria.fairytales_magic.api.rite.TableRite;
import dev.belteria.fairytales_magic.api.rite.TableRites;
import dev.belteria.fairytales_magic.api.ritual.TableRitual;
import dev.belteria.fairytales_magic.api.util.Enchants;
import dev.belteria.fairytales_magic.book.EnchantedBooks;
import dev.belteria.fairytales_magic.client.EnchantmentInfo;
import dev.belteria.fairytales_magic.client.EnchantmentSockets;
import dev.belteria.fairytales_magic.client.LookGlyphs;
import dev.belteria.fairytales_magic.config.FairytaleConfig;
import dev.belteria.fairytales_magic.enchanting.FairytaleEnchantmentHelper;
import dev.belteria.fairytales_magic.enchanting.TableLook;
import dev.belteria.fairytales_magic.enchanting.TablePool;
import dev.belteria.fairytales_magic.menu.FairytaleEnchantmentMenu;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.ObjIntConsumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.EnchantmentNames;
import net.minecraft.client.gui.screens.inventory.PageButton;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.util.FastColor;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.anti_ad.mc.ipn.api.IPNIgnore;

/**
 * Holds only view state: which pop-up is open, cached lists for the pickers, the catalogue and the
 * disenchant preview, slider positions, and the clocks of many small animations. The table's
 * level, unlocked books, current tab, target and rite mode live in the menu and are read from it
 * when drawing or ticking, so nothing here has to be saved when the screen closes, apart from the
 * static fold state.
 */
@IPNIgnore
public class FairytaleEnchantingScreen extends AbstractContainerScreen<FairytaleEnchantmentMenu> {

    /**
     * Icon sprites for the three plain enchant rows, indexed by row number 0 to 2 and drawn at the
     * left of each row that can be afforded; DISABLED_LEVEL_SPRITES takes their place on rows that
     * cannot.
     */
    private static final ResourceLocation[] ENABLED_LEVEL_SPRITES = new ResourceLocation[] {
            ResourceLocation.withDefaultNamespace("container/enchanting_table/level_1"),
            ResourceLocation.withDefaultNamespace("container/enchanting_table/level_2"),
            ResourceLocation.withDefaultNamespace("container/enchanting_table/level_3")};
    private static final ResourceLocation[] DISABLED_LEVEL_SPRITES = new ResourceLocation[] {
            ResourceLocation.withDefaultNamespace("container/enchanting_table/level_1_disabled"),
            ResourceLocation.withDefaultNamespace("container/enchanting_table/level_2_disabled"),
            ResourceLocation.withDefaultNamespace("container/enchanting_table/level_3_disabled")};
    /**
     * Background sprites of a 108 by 19 offer row, shared by the plain enchant rows and the rite
     * rows so both modes look the same.
     */
    private static final ResourceLocation SLOT_DISABLED_SPRITE = ResourceLocation.withDefaultNamespace("container/enchanting_table/enchantment_slot_disabled");
    private static final ResourceLocation SLOT_HIGHLIGHTED_SPRITE = ResourceLocation.withDefaultNamespace("container/enchanting_table/enchantment_slot_highlighted");
    private static final ResourceLocation SLOT_SPRITE = ResourceLocation.withDefaultNamespace("container/enchanting_table/enchantment_slot");

    /**
     * Blitted from texture origin at imageWidth by imageHeight in renderBg before any tab page or
     * backdrop is painted over it.
     */
    private static final ResourceLocation BACKGROUND = ResourceLocation.withDefaultNamespace("textures/gui/container/enchanting_table.png");

    // Stone palette shared with the vanilla container textures.
    private static final int PANEL_COLOR = 0xFFC6C6C6;
    private static final int SLOT_INNER = 0xFF8B8B8B;
    private static final int SLOT_DARK = 0xFF373737;
    private static final int SLOT_LIGHT = 0xFFFFFFFF;
    private static final int SHADE_DARK = 0xFF555555;
    /**
     * Fill of the capability button while targeting is still locked, drawn behind the padlock.
     */
    private static final int LOCKED_SLOT = 0xFF3A3A3A;
    private static final int TEXT_COLOR = 0xFF404040;
    // The reroll plate sits above the top edge of the window.
    private static final int REROLL_X = 92;
    /**
     * A negative offset places the plate above topPos; with REROLL_H of 14 its lower edge ends 1
     * px inside the window, where the scissor in renderRerollPlate cuts it off.
     */
    private static final int REROLL_Y = -13;
    private static final int REROLL_W = 44;
    private static final int REROLL_H = 14;
    /**
     * Time for rerollShown to travel its whole range from 0 to 1; each frame advances it by the
     * elapsed milliseconds divided by this value.
     */
    private static final int REROLL_RISE_MS = 380;
    /**
     * Back-easing strength used by rise(); larger values push the plate further past its rest
     * position before it settles.
     */
    private static final float REROLL_OVERSHOOT = 1.9F;
    /**
     * A gap between two frames longer than this resets the plate to hidden instead of applying one
     * large step, so reopening the tab replays the rise.
     */
    private static final int REROLL_GAP_MS = 500;
    /**
     * Tabs hang this many pixels to the left of leftPos, and getExtraAreas reserves the same width
     * for them.
     */
    private static final int TAB_COLUMN_WIDTH = 24;
    /**
     * Offset of the side panel from leftPos and topPos; the lamp, the look button, the look panel
     * and the disenchant preview are all placed relative to this point.
     */
    private static final int SIDE_PANEL_X = 176;
    private static final int SIDE_PANEL_Y = 8;
    private static final int SIDE_PANEL_WIDTH = 94;
    /**
     * Text width of the side panel labels, and also the full length of the level progress bar.
     */
    private static final int PANEL_INNER_W = 84;
    private static final int PANEL_LINE = 10;
    private static final int PANEL_ROW_GAP = 2;
    /**
     * PANEL_TOP, PANEL_BAR_ROW and PANEL_BOTTOM plus the heights of the label rows make up
     * sidePanelHeight.
     */
    private static final int PANEL_TOP = 6;
    private static final int PANEL_BAR_ROW = 10;
    private static final int PANEL_BOTTOM = 10;
    /**
     * Size of the folded panel, and its hit box in isHoveringLamp while collapsed.
     */
    private static final int LAMP_SIZE = 12;
    /**
     * Hit box of the lamp, look and help glyphs, which is larger than the 6 px glyph actually
     * drawn.
     */
    private static final int GLYPH_HIT = 10;
    private static final int LAMP_GOLD = 0xFFE0B434;
    private static final int LAMP_OFF = 0xFF7A7A7A;
    private static final int LAMP_GLINT = 0xFFFFF6C8;
    /**
     * Length of one glint cycle in renderGlint; the streak and sparkle use only about the first 30
     * percent, and the rest of the cycle is idle.
     */
    private static final long GLINT_PERIOD_MS = 1200L;
    /**
     * Labels of the first three catalogue tabs; catalogTier 1 to 3 selects these, and higher tiers
     * select catalogue sections.
     */
    private static final String[] TIER_LABELS = {"I", "II", "III"};
    /**
     * Shared static stacks that this screen only draws as icons.
     */
    private static final ItemStack CATALOG_BOOK = new ItemStack(Items.ENCHANTED_BOOK);
    private static final ItemStack CATALOG_ICON = new ItemStack(Items.WRITABLE_BOOK);

    private static final int CATALOG_BUTTON_X = 148;
    private static final int CATALOG_BUTTON_Y = 37;

    private static final int CATALOG_W = 262;
    private static final int CATALOG_H = 158;
    private static final int CATALOG_COLS = 2;
    private static final int CATALOG_ROWS = 6;
    /**
     * Twelve cells per page: two columns of six rows, filled left to right and then down, as
     * catalogCellX and catalogCellY compute.
     */
    private static final int CATALOG_PAGE_SIZE = CATALOG_COLS * CATALOG_ROWS;
    private static final int CATALOG_COL_WIDTH = 123;
    private static final int CATALOG_NAME_WIDTH = 99;
    private static final int CATALOG_GREEN = 0xFF55FF55;
    private static final int CATALOG_RED = 0xFFFF5555;
    private static final int CATALOG_TIER1 = 0xFFFFAA00;
    private static final int CATALOG_MARK = 0xFFFFCC33;
    /**
     * The grid starts CATALOG_GRID_TOP below the catalogue's top and the detail panel grows up
     * from CATALOG_DETAIL_BOTTOM, so the detail can reach at most 134 - 21 = 113 px tall.
     */
    private static final int CATALOG_GRID_TOP = 21;
    private static final int CATALOG_DETAIL_BOTTOM = 134;
    /**
     * Wrap width of the detail text, 262 - 26 = 236 px, which keeps the frame inset and the scroll
     * bar clear.
     */
    private static final int CATALOG_DETAIL_TEXT_WIDTH = CATALOG_W - 26;
    /**
     * Duration of the detail panel slide computed in detailHeightNow.
     */
    private static final int DETAIL_ANIM_MS = 180;
    private static final int DETAIL_BG = 0xFFB5B5B5;
    private static final int DETAIL_OBTAIN = 0xFFFFCC33;
    private static final int DETAIL_MUTED = 0xFF6F6F6F;

    private static final int SOCKET_GLYPH = 8;
    /**
     * Horizontal pitch of socket glyphs in renderSocketRow; SOCKET_ROW_H is the fixed strip
     * reserved above the detail text whether or not the row is drawn.
     */
    private static final int SOCKET_STEP = 10;
    private static final int SOCKET_ROW_H = 12;
    /**
     * Size of DETAIL_CLOSE_GLYPH below, used for its hit box in isHoveringDetailClose.
     */
    private static final int DETAIL_CLOSE_W = 9;
    private static final int DETAIL_CLOSE_H = 5;
    private static final String[] DETAIL_CLOSE_GLYPH = {
            "#########",
            ".#######.",
            "..#####..",
            "...###...",
            "....#...."};
    /**
     * Scale of the six-argument drawGlyph overload, so socket and star patterns draw at half a
     * pixel per character.
     */
    private static final float SOCKET_SCALE = 0.5F;
    private static final int SOCKET_BRIGHT = 0xFFF2E7C9;
    private static final int SOCKET_MID = 0xFFCDBFA0;
    private static final int SOCKET_SHADOW = 0xFF4B4335;
    private static final int SOCKET_EMPTY = 0xFF908A7B;

    private static final int LAMP_EMERALD = 0xFF2FD16A;
    private static final int LAMP_DIAMOND = 0xFF3FD8E0;

    private static final int LEVEL_RANK_1 = 0xFF17A15A;
    private static final int LEVEL_RANK_2 = 0xFF1C93A8;
    private static final int LEVEL_READY = 0xFFFFD44A;
    private static final int LEVEL_OK_FLASH = 0xFF57E36A;
    private static final int LEVEL_FAIL_FLASH = 0xFFE3574A;
    /**
     * FLASH_MS is how long fadeFrom blends a flash colour back to its resting colour; NOTICE_MS is
     * how long a level notice stays under the side panel.
     */
    private static final int FLASH_MS = 450;
    private static final int NOTICE_MS = 2500;

    // Colours of the mode star drawn over the capability button.
    private record ModeStar(int bright, int mid) {
    }

    // '#' draws the bright colour, '+' the mid colour, '.' is left empty.
    private static final String[] MODE_STAR = {
            "...#...",
            "..+#+..",
            ".+###+.",
            "#######",
            ".+###+.",
            "..+#+..",
            "...#..."};
    /**
     * STAR_TARGET marks a chosen target; STAR_INFUSE and STAR_ULTIMATE mark a running rite of rank
     * 1 or lower, and of higher rank, as armedStar picks them.
     */
    private static final ModeStar STAR_TARGET = new ModeStar(0xFFFFFFFF, 0xFFBFBFBF);
    private static final ModeStar STAR_INFUSE = new ModeStar(LAMP_EMERALD, LEVEL_RANK_1);
    private static final ModeStar STAR_ULTIMATE = new ModeStar(LAMP_DIAMOND, LEVEL_RANK_2);

    // Static so the folded state survives reopening the screen.
    private static boolean sidePanelCollapsed;
    /**
     * Long.MIN_VALUE means no fold has ever been started, which foldProgress treats as a finished
     * animation.
     */
    private static long sideFoldStart = Long.MIN_VALUE;
    private static final int FOLD_MS = 230;
    /**
     * Share of the fold progress spent on width; the rest grows the height, as renderSidePanel
     * computes.
     */
    private static final float FOLD_WIDTH_SHARE = 0.45F;
    /**
     * Duration of the pop-in scale in popWindow.
     */
    private static final int POP_MS = 130;
    /**
     * Per screen, unlike the fold state; Long.MIN_VALUE leaves popWindow doing nothing until
     * openWindow sets it.
     */
    private long windowPopStart = Long.MIN_VALUE;

    private static final int LOOK_GLYPH = 6;
    private static final int LOOK_GREY = 0xFF9A9A9A;
    private static final int LOOK_GREY_DIM = 0xFF6E6E6E;
    private static final int SLIDER_HANDLE = 0xFF8B8B8B;
    private static final int SLIDER_HANDLE_DIM = 0xFF6E6E6E;

    /**
     * Rebuilt in init and at the start of each renderSidePanel; before the first build it is
     * empty, which gives sidePanelHeight only its fixed rows.
     */
    private LabelRow[] panelRows = new LabelRow[0];
    private static final int LOOK_PANEL_W = SIDE_PANEL_WIDTH;
    private static final int LOOK_PANEL_H = 90;
    private static final int LOOK_SLIDE_MS = 160;
    private static final int LOOK_SWATCH = 10;
    private static final int LOOK_SWATCH_X = 5;
    /**
     * Span that the swatch positions are spread across: 94 - 10 - 10 = 74 px, so the last swatch
     * still ends inside the panel.
     */
    private static final int LOOK_SWATCH_SPAN = LOOK_PANEL_W - 2 * LOOK_SWATCH_X - LOOK_SWATCH;
    private static final int LOOK_SWATCH_Y = 5;
    private static final int LOOK_SLIDER_X = 6;
    /**
     * Slider width of 94 - 6 - 6 = 82 px, leaving 6 px on each side of the panel.
     */
    private static final int LOOK_SLIDER_W = LOOK_PANEL_W - 6 - LOOK_SLIDER_X;
    private static final int SLIDER_H = 10;
    private static final int SLIDER_HANDLE_W = 8;
    /**
     * Slider y offsets within the look panel; each slider's label is drawn 11 px above it.
     */
    private static final int LOOK_COUNT_Y = 29;
    private static final int LOOK_SPEED_Y = 53;
    private static final int LOOK_RADIUS_Y = 77;
    private boolean lookPanelOpen;
    /**
     * Chosen particle option, from 0 to TableLook.PARTICLES inclusive, packed together with the
     * three slider steps by sendLook.
     */
    private int lookParticle;
    /**
     * Slider being dragged, or null; mouseDragged forwards the mouse x to it until mouseReleased
     * clears it.
     */
    private StepSlider lookGrabbed;
    /**
     * Start times of the look panel's open and fold animations; lookPanelHeight reads whichever
     * one matches lookPanelOpen.
     */
    private long lookSlideStart = Long.MIN_VALUE;
    private long lookFoldStart = Long.MIN_VALUE;
    /**
     * Hover glint start times, set and reset by armGlint on every side panel frame.
     */
    private long lampGlintStart = Long.MIN_VALUE;
    private long lookGlintStart = Long.MIN_VALUE;
    /**
     * Start of the level flash, fed to fadeFrom together with levelFlashOk, which picks the green
     * or red flash colour.
     */
    private long levelFlashStart = Long.MIN_VALUE;
    private long capabilityFlashStart = Long.MIN_VALUE;
    /**
     * Time of the last advanceRerollPlate call, used both for the per-frame step and for the gap
     * check.
     */
    private long rerollFrameAt = Long.MIN_VALUE;
    /**
     * Visible share of the reroll plate, kept between 0 and 1; rerollRising records the direction
     * so rise() can pick its easing.
     */
    private float rerollShown;
    private boolean rerollRising;
    private boolean levelFlashOk;
    /**
     * Notice shown below the side panel for NOTICE_MS after levelNoticeStart; null shows nothing.
     */
    private Component levelNotice;
    private long levelNoticeStart;

    // Display order of the plain tabs: enchant, pool, disenchant.
    private static final int[] PLAIN_TABS = {FairytaleEnchantmentMenu.TAB_ENCHANT, FairytaleEnchantmentMenu.TAB_POOL,
            FairytaleEnchantmentMenu.TAB_DISENCHANT};
    /**
     * Delay between tabs as they slide out, so the third visible tab starts 120 ms after the
     * first.
     */
    private static final int TAB_CASCADE_MS = 60;
    /**
     * Page area of the window: painted by renderPageBackdrop, and also the region where the mouse
     * wheel turns pool pages.
     */
    private static final int PAGE_X = 4;
    private static final int PAGE_Y = 13;
    private static final int PAGE_W = 168;
    private static final int PAGE_H = 67;
    private static final int HELP_BUTTON_X = 160;
    private static final int HELP_BUTTON_Y = 69;
    private static final String[] HELP_GLYPH = {
            "##",
            "##",
            "..",
            "##"};
    private static final int PAGE_ROW_1 = 16;
    /**
     * Offering icons are drawn this far above their slot, and hoveredOffering tests the same
     * shifted box.
     */
    private static final int GHOST_LIFT = 18;
    private static final int RITUAL_TITLE_W = 100;
    private static final int TICK_GREEN = 0xFF57E36A;
    private static final String[] TICK_GLYPH = {
            "......#",
            "#....##",
            "##..##.",
            ".####..",
            "..##..."};

    /**
     * HIDDEN is a rite tab with no pending ritual; LOCKED is pending but unpaid, so pressing it
     * pays; RITUAL is paid and shows the offerings; OPEN covers every plain tab.
     */
    private enum TabState {
        HIDDEN,
        LOCKED,
        RITUAL,
        OPEN
    }

    /**
     * Indexed by the menu's tab index; an entry stays null when its tab is not created, as the
     * disenchant tab is when the config disables it, so every user checks for null.
     */
    private final TabButton[] tabButtons = new TabButton[FairytaleEnchantmentMenu.tabCount()];
    private Button ritualActivateButton;
    // Widgets added by this screen; anything else in children() belongs to other mods.
    private final Set<GuiEventListener> ownWidgets = Collections.newSetFromMap(new IdentityHashMap<>());
    // Bit mask of the rite tabs that are currently shown.
    private int openTabs;
    /**
     * Count of visible tabs from layoutTabs, which sizes the tab column area in getExtraAreas.
     */
    private int visibleTabCount = FairytaleEnchantmentMenu.tabCount();

    private Button disenchantButton;
    /**
     * Capability mode of targeting; rite modes are their position in TableRites.all() plus one, so
     * they never collide with 0.
     */
    private static final int MODE_ENCHANT = 0;

    /**
     * Width taken from the rite name when a gold block icon must fit beside the cost.
     */
    private static final int RITE_GOLD_ROOM = 20;
    private static final ItemStack CAPABILITY_ICON = new ItemStack(Items.WRITABLE_BOOK);
    private static final ItemStack GOLD_BLOCK_ICON = new ItemStack(Items.GOLD_BLOCK);

    /**
     * Whether the capability choice is open; updateWidgets closes it whenever the enchant tab is
     * left.
     */
    private boolean choiceOpen;
    private static final int TARGET_BUTTON_X = 25;
    private static final int TARGET_BUTTON_Y = 17;

    private static final int PICKER_W = 200;
    private static final int PICKER_H = 148;
    private static final int PICKER_ROWS = 6;
    private static final int LEVEL_PICKER_W = 200;
    private static final int LEVEL_PICKER_H = 56;
    private static final int LEVEL_SLIDER_X = 12;
    private static final int LEVEL_SLIDER_W = LEVEL_PICKER_W - 2 * LEVEL_SLIDER_X;
    private static final int LEVEL_SLIDER_Y = 24;
    private boolean levelPickerOpen;

    /**
     * Enchantment shown in the level picker; levelMin is the level it has at slider step 0.
     */
    private Holder<Enchantment> levelTarget;
    private int levelMin;
    private StepSlider levelSlider;
    /**
     * True while the level slider is dragged; it takes priority over the look sliders in
     * mouseDragged and mouseReleased.
     */
    private boolean levelGrabbed;
    private boolean targetPickerOpen;

    /**
     * One row of the target picker: the lowest level the item can still take, and the highest
     * level the table allows for it.
     */
    private record TargetEntry(Holder<Enchantment> holder, int nextLevel, int maxLevel) {
    }

    private final List<TargetEntry> targetEntries = new ArrayList<>();
    private int targetPage;
    /**
     * Cache key for rebuildTargetEntries, made of a copy of the item and a state number;
     * openTargetPicker resets both so the list is built fresh on every opening.
     */
    private ItemStack lastTargetItem = ItemStack.EMPTY;
    private int lastTargetState = -1;
    private PageButton pickerPrevButton;
    private PageButton pickerNextButton;
    private Button confirmYesButton;
    private Button confirmCancelButton;
    private boolean confirmOpen;
    private boolean catalogOpen;
    private boolean helpOpen;
    /**
     * One-based catalogue tab, starting on tier 2 for each new screen; openCatalog keeps the last
     * tab used while the screen stays open.
     */
    private int catalogTier = 2;
    private int catalogPage;
    private PageButton catalogPrevButton;
    private PageButton catalogNextButton;
    private PageButton poolPrevButton;
    private PageButton poolNextButton;
    /**
     * Rows of the current catalogue tab: enchantments for tiers 1 to 3, section entries otherwise;
     * setCatalogTier fills only the list that matches catalogSection.
     */
    private final List<Holder<Enchantment>> catalogEntries = new ArrayList<>();
    private final List<CatalogEntry> catalogSectionEntries = new ArrayList<>();
    /**
     * Enchantments unlocked through pool books, deciding the green or red colour of catalogue
     * names.
     */
    private Set<Holder<Enchantment>> catalogUnlocked = Set.of();
    /**
     * The open detail's enchantment or section entry; setCatalogTier and closeCatalogDetail clear
     * both, and detailHeightNow clears them once a fold has finished.
     */
    private Holder<Enchantment> catalogSelected;
    private CatalogEntry catalogEntry;
    /**
     * Detail slide: the height animates from detailAnimFrom to detailAnimTo starting at
     * detailAnimStart, and a target of 0 means the panel is folding.
     */
    private long detailAnimStart;
    private int detailAnimFrom;
    private int detailAnimTo;

    // Wrapped once, for both the height and the draw.
    private record DetailLine(FormattedCharSequence text, int color, boolean shadow) {
    }

    private final List<DetailLine> catalogDetailLines = new ArrayList<>();
    /**
     * Filled state of each socket for the open detail; catalogUniversal is set when all are
     * filled, and catalogSocketRowVisible decides whether the socket row is drawn at all.
     */
    private boolean[] catalogSockets = new boolean[0];
    private boolean catalogUniversal;
    private boolean catalogSocketRowVisible;
    /**
     * Pixel offset of the detail text, kept between 0 and catalogDetailMaxScroll.
     */
    private int catalogDetailScroll;

    // Rebuilt only when the disenchant input changes.
    private final List<Component> cachedDisenchantLines = new ArrayList<>();
    /**
     * Copy of the last disenchant input, compared with ItemStack.matches so an unchanged item
     * skips rebuilding the preview.
     */
    private ItemStack lastDisenchantInput = ItemStack.EMPTY;

    public FairytaleEnchantingScreen(FairytaleEnchantmentMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void init() {
        super.init();
        // The title is drawn 4 px from the window's top.
        this.titleLabelY = 4;

        // Icons and names of the plain tabs are indexed by tab index, so their order must follow
        // the menu's tab constants, not the display order.
        ItemStack[] tabIcons = {new ItemStack(Items.LAPIS_LAZULI), new ItemStack(Items.GRINDSTONE), new ItemStack(Items.BOOKSHELF)};
        String[] tabNames = {"enchant", "disenchant", "pool"};
        // Cleared on every init so a tab skipped this time does not keep a button from an earlier
        // call.
        Arrays.fill(this.tabButtons, null);
        // Buttons are created in display order, and rite tabs take their icon and title from their
        // rite; the y given here is only a start value that layoutTabs replaces.
        for (int index : tabOrder()) {
            if (index == FairytaleEnchantmentMenu.TAB_DISENCHANT && !FairytaleConfig.DISENCHANT_ENABLED.get()) {
                continue;
            }
            TableRite rite = FairytaleEnchantmentMenu.tabRite(index);
            this.tabButtons[index] = this.addRenderableWidget(new TabButton(
                    this.leftPos - TAB_COLUMN_WIDTH, this.topPos + 8,
                    rite == null ? tabIcons[index] : new ItemStack(rite.icon()),
                    rite == null ? Component.translatable("screen.fairytales_magic.tab." + tabNames[index]) : rite.title(),
                    () -> pressTab(index)
            ));
        }
        // openTabs is seeded before refreshGatedTabs so rite tabs that are already reachable are
        // not counted as new; slideOutTabs then slides the whole column out exactly once.
        this.openTabs = openGatedTabs();
        refreshGatedTabs();
        slideOutTabs();

        // Shown only on a paid rite tab, as updateRitualWidgets decides, and sends the ritual
        // button id to start it.
        this.ritualActivateButton = this.addRenderableWidget(Button.builder(Component.translatable("screen.fairytales_magic.ritual.activate"), button ->
                this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, FairytaleEnchantmentMenu.BUTTON_RITUAL)
        ).bounds(this.leftPos + 112, this.topPos + 14, 56, 14).build());
        // Shift-click disenchants at once; a plain click opens the confirmation window instead.
        this.disenchantButton = this.addRenderableWidget(Button.builder(Component.translatable("screen.fairytales_magic.disenchant"), button -> {
            if (hasShiftDown()) {
                sendDisenchant();
            } else {
                openWindow();
                this.confirmOpen = true;
            }
        }).bounds(this.leftPos + 62, this.topPos + 31, 76, 20).build());
        // Not added as widgets: renderConfirmDialog positions and draws them, and mouseClicked
        // forwards clicks to them only while the dialog is open.
        this.confirmYesButton = Button.builder(CommonComponents.GUI_YES, b -> {
            this.confirmOpen = false;
            sendDisenchant();
        }).bounds(0, 0, 90, 20).build();
        this.confirmCancelButton = Button.builder(CommonComponents.GUI_CANCEL, b ->
                this.confirmOpen = false
        ).bounds(0, 0, 90, 20).build();

        // Catalogue page buttons are handled the same way by renderCatalog and
        // catalogMouseClicked, and the picker page buttons below by the target picker.
        this.catalogPrevButton = new PageButton(0, 0, false, b -> turnCatalogPage(-1), true);
        this.catalogNextButton = new PageButton(0, 0, true, b -> turnCatalogPage(1), true);

        // Pool page buttons are real widgets, hidden by updateWidgets outside the pool tab or
        // under a pop-up.
        this.poolPrevButton = this.addRenderableWidget(new PageButton(this.leftPos + 100, this.topPos + 67, false, b -> turnPoolPage(-1), true));
        this.poolNextButton = this.addRenderableWidget(new PageButton(this.leftPos + 148, this.topPos + 67, true, b -> turnPoolPage(1), true));
        this.pickerPrevButton = new PageButton(0, 0, false, b -> turnTargetPage(-1), true);
        this.pickerNextButton = new PageButton(0, 0, true, b -> turnTargetPage(1), true);

        // Must come before the look sliders are made, since their y comes from sidePanelHeight,
        // which sums these rows.
        this.panelRows = buildPanelRows();
        // The look settings are seeded from the table on every open.
        int look = this.menu.getLook();
        lookParticle = TableLook.particle(look);
        // Sliders start at the steps packed in the table's current look value.
        lookCountSlider = lookSlider(LOOK_COUNT_Y, TableLook.countStep(look));
        lookSpeedSlider = lookSlider(LOOK_SPEED_Y, TableLook.speedStep(look));
        lookRadiusSlider = lookSlider(LOOK_RADIUS_Y, TableLook.radiusStep(look));
        lookGrabbed = null;

        // Snapshot taken after every widget of this screen has been added; anything that joins
        // children later counts as a guest for hideGuestWidgets, so new widgets must be added
        // above this line.
        ownWidgets.clear();
        ownWidgets.addAll(children());
        updateWidgets();
    }

    private StepSlider lookCountSlider;
    private StepSlider lookSpeedSlider;
    private StepSlider lookRadiusSlider;

    private StepSlider lookSlider(int localY, int step) {
        // Every look slider reports a change by sending the whole packed look again, not just its
        // own step.
        return new StepSlider(lookPanelX() + LOOK_SLIDER_X, lookPanelY() + localY, LOOK_SLIDER_W, TableLook.STEPS, step, this::sendLook);
    }

    // A horizontal slider snapping to a fixed number of steps.
    private final class StepSlider {
        /**
         * Each StepSlider step is an index from 0 to steps - 1, spread evenly over the width minus
         * the handle width; the owner must keep x and y current through setPosition, because hit
         * tests read them.
         */
        private final int width;
        private final int steps;
        private final Runnable onChange;
        private int x;
        private int y;
        private int step;

        StepSlider(int x, int y, int width, int steps, int step, Runnable onChange) {
            this.x = x;
            this.y = y;
            this.width = width;
            // At least two steps, so notchX and follow never divide by zero.
            this.steps = Math.max(2, steps);
            this.onChange = onChange;
            this.step = Mth.clamp(step, 0, this.steps - 1);
        }

        int step() {
            return step;
        }

        void setPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }

        boolean isOver(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + SLIDER_H;
        }

        // Sets the step without sound or callback.
        void adopt(int to) {
            step = Mth.clamp(to, 0, steps - 1);
        }

        void moveTo(int to) {
            // The step changes only when the clamped target differs, and the sound and callback
            // fire just then, so dragging inside one notch sends nothing to the server.
            int clamped = Mth.clamp(to, 0, steps - 1);
            if (clamped != step) {
                step = clamped;
                // Pitch rises 0.06 per step, so step 3 plays at 0.98.
                playUi(SoundEvents.UI_BUTTON_CLICK.value(), 0.8F + clamped * 0.06F);
                onChange.run();
            }
        }

        void follow(double mouseX) {
            // The handle centre tracks the mouse: with width 82 and handle 8 the travel is 74, so
            // a mouse at x + 41 gives (41 - 4) / 74 = 0.5, which on 5 steps rounds to step 2.
            double travel = width - SLIDER_HANDLE_W;
            double fraction = Mth.clamp((mouseX - x - SLIDER_HANDLE_W / 2.0) / travel, 0.0, 1.0);
            moveTo((int) Math.round(fraction * (steps - 1)));
        }

        private int notchX(int step) {
            // Left edge of the handle at a step; with 74 px of travel and 5 steps, step 1 sits at
            // x + 74 / 4 = x + 18 after integer division.
            return x + step * (width - SLIDER_HANDLE_W) / (steps - 1);
        }

        void render(GuiGraphics g, int mouseX, int mouseY, boolean active) {
            g.fill(x, y, x + width, y + SLIDER_H, SLOT_DARK);
            g.fill(x + 1, y + 1, x + width - 1, y + SLIDER_H - 1, SLOT_INNER);
            for (int notch = 0; notch < steps; notch++) {
                // Notch marks sit under the handle centre of each step.
                int nx = notchX(notch) + SLIDER_HANDLE_W / 2;
                g.fill(nx, y + 3, nx + 1, y + SLIDER_H - 3, SHADE_DARK);
            }
            int hx = notchX(step);
            // The handle is drawn bright while dragged or hovered.
            boolean hot = active || isOver(mouseX, mouseY);
            g.fill(hx, y - 1, hx + SLIDER_HANDLE_W, y + SLIDER_H + 1, hot ? SLOT_LIGHT : SLOT_DARK);
            g.fill(hx + 1, y, hx + SLIDER_HANDLE_W - 1, y + SLIDER_H, hot ? SLIDER_HANDLE : SLIDER_HANDLE_DIM);
        }
    }

    /**
     * True while any pop-up covers the screen; look panel clicks, scrolls and swatch hover are
     * ignored then, and getExtraAreas claims the whole screen.
     */
    private boolean windowInFront() {
        return confirmOpen || catalogOpen || targetPickerOpen || choiceOpen || helpOpen || levelPickerOpen;
    }

    private void openWindow() {
        // Starts the pop-in scale that popWindow applies to whichever pop-up opens next.
        windowPopStart = Util.getMillis();
    }

    // Scales the following drawing around the centre while a window pops open.
    private void popWindow(GuiGraphics g, int centerX, int centerY) {
        if (windowPopStart == Long.MIN_VALUE) {
            return;
        }
        // Quadratic ease-out from 0.86 to full scale over POP_MS: at t = 0.5 the eased value is
        // 0.75 and the scale 0.965, and after the duration it stays at 1. Every caller pushes the
        // pose first, since this changes it.
        float t = Mth.clamp((Util.getMillis() - windowPopStart) / (float) POP_MS, 0, 1);
        float eased = 1 - (1 - t) * (1 - t);
        float s = 0.86F + 0.14F * eased;
        g.pose().translate(centerX, centerY, 0);
        g.pose().scale(s, s, 1);
        g.pose().translate(-centerX, -centerY, 0);
    }

    private boolean creative() {
        // Creative check through instabuild; false when there is no player.
        return this.minecraft.player != null && this.minecraft.player.getAbilities().instabuild;
    }

    private void playUi(SoundEvent sound, float pitch) {
        this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(sound, pitch));
    }

    private void sendLook() {
        // Packs the particle choice and the three slider steps into one int for the server.
        int packed = TableLook.pack(lookParticle, lookCountSlider.step(), lookSpeedSlider.step(), lookRadiusSlider.step());
        // Look settings travel as a button id offset by 1000. The other ids this screen sends are
        // the row numbers 0 to 2, the action ids 3 to 9, 100 + tab, 200 + feature, 20000 + mode
        // and 100000 + target, so the packed look has to stay clear of those ranges.
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, FairytaleEnchantmentMenu.BUTTON_LOOK_BASE + packed);
    }

    private void renderLookButton(GuiGraphics g, int x, int y, boolean hovered) {
        g.fill(x, y, x + LOOK_GLYPH, y + LOOK_GLYPH, hovered ? SLOT_LIGHT : SLOT_DARK);
        g.fill(x + 1, y + 1, x + LOOK_GLYPH - 1, y + LOOK_GLYPH - 1, lookPanelOpen || hovered ? LOOK_GREY : LOOK_GREY_DIM);
        renderGlint(g, x, y, lookGlintStart);
    }

    private boolean hasLookButton() {
        // The look button exists only while the side panel is unfolded and the table level is
        // above 1; updateWidgets closes the look panel as soon as it disappears.
        return !sidePanelCollapsed && this.menu.getTableLevel() > 1;
    }

    private boolean isOverLookButton(double mouseX, double mouseY) {
        // Hit box 12 px left of the expanded lamp's box at 257, both 13 px above the panel's
        // bottom edge.
        return hasLookButton() && isHovering(245, SIDE_PANEL_Y + sidePanelHeight() - 13,
                GLYPH_HIT, GLYPH_HIT, mouseX, mouseY);
    }

    private int lookPanelX() {
        return this.leftPos + SIDE_PANEL_X;
    }

    private int lookPanelY() {
        // Sits 3 px below the side panel, so it moves down when the panel's labels wrap onto more
        // lines.
        return this.topPos + SIDE_PANEL_Y + sidePanelHeight() + 3;
    }

    private void openLookPanel() {
        // Reads the table's look again on every opening and moves the sliders with adopt, which
        // sends nothing and plays no sound.
        lookSlideStart = Util.getMillis();
        int look = this.menu.getLook();
        lookParticle = TableLook.particle(look);
        lookCountSlider.adopt(TableLook.countStep(look));
        lookSpeedSlider.adopt(TableLook.speedStep(look));
        lookRadiusSlider.adopt(TableLook.radiusStep(look));
        lookGrabbed = null;
        lookPanelOpen = true;
        playUi(SoundEvents.UI_BUTTON_CLICK.value(), 1.2F);
    }

    private void closeLookPanel() {
        // The fold animation starts only if the panel was open; updateWidgets calls this every
        // tick while the look button is gone, and that must not restart the fold each time.
        if (lookPanelOpen) {
            lookFoldStart = Util.getMillis();
        }
        lookPanelOpen = false;
        lookGrabbed = null;
    }

    private StepSlider lookSliderAt(double mouseX, double mouseY) {
        for (StepSlider slider : new StepSlider[]{lookCountSlider, lookSpeedSlider, lookRadiusSlider}) {
            if (slider.isOver(mouseX, mouseY)) {
                return slider;
            }
        }
        return null;
    }

    private int lookOptionX(int option) {
        // Spreads PARTICLES + 1 swatches over LOOK_SWATCH_SPAN; with 4 particles, option 2 lands 5
        // + 2 * 74 / 4 = 42 px into the panel.
        return lookPanelX() + LOOK_SWATCH_X + option * LOOK_SWATCH_SPAN / TableLook.PARTICLES;
    }

    private int hoveredLookOption(double mouseX, double mouseY) {
        int y = lookPanelY() + LOOK_SWATCH_Y;
        // No swatch counts as hovered while the panel is closed or a pop-up is in front, which
        // also blocks swatch clicks through clickLookPanel.
        if (!lookPanelOpen || windowInFront() || mouseY < y || mouseY >= y + LOOK_SWATCH) {
            return -1;
        }
        // Options run from 0 to PARTICLES inclusive, matching the swatches drawn in
        // renderLookPanel.
        for (int option = 0; option <= TableLook.PARTICLES; option++) {
            int ox = lookOptionX(option);
            if (mouseX >= ox && mouseX < ox + LOOK_SWATCH) {
                return option;
            }
        }
        return -1;
    }

    private int lookPanelHeight() {
        boolean folding = !lookPanelOpen;
        // The open flag picks the animation: opening reads lookSlideStart and folding reads
        // lookFoldStart, and an unset start means fully open or fully closed at once.
        long start = folding ? lookFoldStart : lookSlideStart;
        if (start == Long.MIN_VALUE) {
            return folding ? 0 : LOOK_PANEL_H;
        }
        float t = Mth.clamp((Util.getMillis() - start) / (float) LOOK_SLIDE_MS, 0, 1);
        // Cubic ease-out over LOOK_SLIDE_MS: folding at t = 0.5 eases to 0.875, which leaves
        // round(90 * 0.125) = 11 px.
        float eased = 1 - (1 - t) * (1 - t) * (1 - t);
        return Math.round(LOOK_PANEL_H * (folding ? 1 - eased : eased));
    }

    private void renderLookPanel(GuiGraphics g, int mouseX, int mouseY) {
        int x = lookPanelX();
        int y = lookPanelY();
        int height = lookPanelHeight();
        if (height <= 0) {
            return;
        }
        // The panel is always drawn at full height and the scissor cuts it to the animated height,
        // so it appears to unroll downwards.
        g.enableScissor(x - 1, y - 1, x + LOOK_PANEL_W + 1, y + height);
        drawPanel(g, x, y, LOOK_PANEL_W, LOOK_PANEL_H);
        int hit = hoveredLookOption(mouseX, mouseY);
        for (int option = 0; option <= TableLook.PARTICLES; option++) {
            int ox = lookOptionX(option);
            int oy = y + LOOK_SWATCH_Y;
            int[] ramp = LookGlyphs.COLORS.get(option);
            // The border is white for the chosen particle, panel grey for the hovered one and dark
            // otherwise; ramp[0] fills the swatch and ramp[1] colours its mark.
            g.fill(ox - 1, oy - 1, ox + LOOK_SWATCH + 1, oy + LOOK_SWATCH + 1,
                    option == lookParticle ? SLOT_LIGHT : hit == option ? PANEL_COLOR : SLOT_DARK);
            g.fill(ox, oy, ox + LOOK_SWATCH, oy + LOOK_SWATCH, ramp[0]);
            drawGlyph(g, LookGlyphs.MARKS.get(option), ox + 1, oy + 1, 1.0F, ramp[1], ramp[1]);
        }
        renderLookSlider(g, lookCountSlider, "count", LOOK_COUNT_Y, mouseX, mouseY);
        renderLookSlider(g, lookSpeedSlider, "speed", LOOK_SPEED_Y, mouseX, mouseY);
        renderLookSlider(g, lookRadiusSlider, "radius", LOOK_RADIUS_Y, mouseX, mouseY);
        g.disableScissor();
    }

    private void renderLookSlider(GuiGraphics g, StepSlider slider, String key, int yOff, int mouseX, int mouseY) {
        // Repositioned every frame because lookPanelY follows the side panel's height.
        slider.setPosition(lookPanelX() + LOOK_SLIDER_X, lookPanelY() + yOff);
        g.drawString(this.font, Component.translatable("screen.fairytales_magic.look." + key),
                slider.x, slider.y - 11, TEXT_COLOR, false);
        slider.render(g, mouseX, mouseY, lookGrabbed == slider);
        // Percentage of the current step, drawn centred on the slider.
        g.drawCenteredString(this.font, TableLook.percent(slider.step()) + "%", slider.x + LOOK_SLIDER_W / 2, slider.y + 1, 0xFFFFFFFF);
    }

    // Any left click inside the panel is consumed.
    private boolean clickLookPanel(double mouseX, double mouseY, int button) {
        int x = lookPanelX();
        int y = lookPanelY();
        // Outside the panel, or for any button but the left one, the click passes on to the rest
        // of mouseClicked.
        if (button != 0 || mouseX < x || mouseX >= x + LOOK_PANEL_W || mouseY < y || mouseY >= y + LOOK_PANEL_H) {
            return false;
        }
        int option = hoveredLookOption(mouseX, mouseY);
        if (option >= 0) {
            // Only a changed particle is sent to the server, but the click sound plays either way.
            if (option != lookParticle) {
                lookParticle = option;
                sendLook();
            }
            playUi(SoundEvents.UI_BUTTON_CLICK.value(), 1.3F);
            return true;
        }
        StepSlider slider = lookSliderAt(mouseX, mouseY);
        if (slider != null) {
            // Grabbing a slider also jumps it to the mouse, and later drags continue it through
            // mouseDragged.
            lookGrabbed = slider;
            slider.follow(mouseX);
        }
        return true;
    }

    private void renderLookOptionTooltip(GuiGraphics g, int mouseX, int mouseY) {
        int option = hoveredLookOption(mouseX, mouseY);
        if (option >= 0) {
            g.renderTooltip(this.font, Component.translatable(LookGlyphs.NAME_KEYS.get(option)), mouseX, mouseY);
        }
    }

    private void sendDisenchant() {
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, FairytaleEnchantmentMenu.BUTTON_DISENCHANT);
    }

    private void turnPoolPage(int delta) {
        // The pool page lives in the menu; the screen only asks the server to step it and reads
        // getPoolPage back.
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId,
                delta > 0 ? FairytaleEnchantmentMenu.BUTTON_POOL_PAGE_NEXT : FairytaleEnchantmentMenu.BUTTON_POOL_PAGE_PREV);
    }

    @Override
    public void containerTick() {
        super.containerTick();
        // Re-derives the state of every widget from the menu once per tick.
        updateWidgets();
    }

    private void updateWidgets() {
        // Re-syncs the screen with the menu on every tick and at init: tab selection and locks,
        // rite tabs, pop-ups that no longer apply, button visibility and cached lists.
        int currentTab = this.menu.getCurrentTab();
        for (int tab = 0; tab < FairytaleEnchantmentMenu.tabCount(); tab++) {
            if (this.tabButtons[tab] != null) {
                this.tabButtons[tab].setSelected(tab == currentTab);
            }
        }
        // The disenchant tab's lock text, and whether it can be bought, are refreshed before the
        // rite tabs are laid out.
        setTabLocked(FairytaleEnchantmentMenu.TAB_DISENCHANT, this.menu.isDisenchantUnlocked(), TablePool.disenchantUnlockLevel(), TablePool.FEATURE_DISENCHANT);
        refreshGatedTabs();
        updateRitualWidgets(currentTab);
        if (currentTab != FairytaleEnchantmentMenu.TAB_ENCHANT) {
            this.choiceOpen = false;
        }
        // Losing the look button, by folding the panel or through a lower table level, also closes
        // the look panel.
        if (!hasLookButton()) {
            closeLookPanel();
        }
        this.disenchantButton.visible = currentTab == FairytaleEnchantmentMenu.TAB_DISENCHANT;
        this.disenchantButton.active = FairytaleEnchantmentHelper.canDisenchant(this.menu.getDisenchantInput());
        // The confirmation closes once the disenchant button is hidden or inactive, for example
        // when the input item is taken out.
        if (!this.disenchantButton.visible || !this.disenchantButton.active) {
            this.confirmOpen = false;
        }
        // The preview is rebuilt only on the disenchant tab, and its own cache skips an unchanged
        // input.
        if (currentTab == FairytaleEnchantmentMenu.TAB_DISENCHANT) {
            rebuildDisenchantLines();
        }
        if (currentTab != FairytaleEnchantmentMenu.TAB_POOL) {
            this.catalogOpen = false;
        } else if (this.catalogOpen) {
            // Unlocks can change while the catalogue is open
            this.catalogUnlocked = unlockedNow();
        }
        // Pool page buttons show only on the pool tab with no catalogue or confirmation over it,
        // and only when a page exists in that direction.
        boolean stash = currentTab == FairytaleEnchantmentMenu.TAB_POOL && !this.catalogOpen && !this.confirmOpen;
        this.poolPrevButton.visible = stash && this.menu.getPoolPage() > 0;
        this.poolNextButton.visible = stash && this.menu.getPoolPage() < this.menu.getPoolPageCount() - 1;
        // The target picker closes off the enchant tab or while targeting is locked; while it is
        // open it rebuilds whenever the item or the unlock state changes.
        if (currentTab != FairytaleEnchantmentMenu.TAB_ENCHANT || !this.menu.isTargetingUnlocked()) {
            this.targetPickerOpen = false;
        } else if (this.targetPickerOpen) {
            rebuildTargetEntries();
        }
    }

    private void renderRiteRow(GuiGraphics guiGraphics, int left, int top, int row, TableRite rite,
                               boolean affordable, int mouseX, int mouseY) {
        // Same row geometry as isHoveringRow and the plain enchant rows: 60 px in, 14 px down, 19
        // px per row.
        int ex = left + 60;
        int ey = top + 14 + 19 * row;
        // A row the rite does not offer for the current item is drawn as a blank disabled slot
        // with no text.
        if (!riteRowOffered(rite, row)) {
            RenderSystem.enableBlend();
            guiGraphics.blitSprite(SLOT_DISABLED_SPRITE, ex, ey, 108, 19);
            RenderSystem.disableBlend();
            return;
        }
        // The highlight needs both payment and hover, so a row that cannot be paid never lights
        // up.
        boolean highlighted = affordable && isHoveringRow(row, mouseX, mouseY);
        RenderSystem.enableBlend();
        guiGraphics.blitSprite(!affordable ? SLOT_DISABLED_SPRITE
                : highlighted ? SLOT_HIGHLIGHTED_SPRITE : SLOT_SPRITE, ex, ey, 108, 19);
        RenderSystem.disableBlend();

        String costText = String.valueOf(rite.playerLevel());
        int textX = ex + 20;
        // Leaves room for the gold block icon when the rite costs gold.
        int nameWidth = 86 - this.font.width(costText)
                - (rite.goldBlocks() > 0 ? RITE_GOLD_ROOM : 0);
        int nameColor = affordable ? 8453920 : 4226832;
        guiGraphics.drawWordWrap(this.font, riteRow(rite, row).name(),
                textX, ey + 2, nameWidth, affordable ? (highlighted ? 16777088 : 6839882) : 3419941);
        // Cost digits are right-aligned to 86 px from the start of the text.
        guiGraphics.drawString(this.font, costText, textX + 86 - this.font.width(costText), ey + 9, nameColor);

        // The lapis cost sits in the icon area at the left, drawn red when the table holds too
        // little lapis.
        guiGraphics.drawCenteredString(this.font, String.valueOf(rite.lapis()),
                ex + 9, ey + 6, this.menu.getLapisCount() >= rite.lapis() ? nameColor : LEVEL_FAIL_FLASH);
        if (rite.goldBlocks() > 0) {
            // The gold icon sits 20 px left of the cost digits, inside the room reserved by
            // RITE_GOLD_ROOM, with the block count drawn as its stack size.
            int gx = textX + 86 - this.font.width(costText) - 20;
            guiGraphics.renderFakeItem(GOLD_BLOCK_ICON, gx, ey + 1);
            guiGraphics.renderItemDecorations(this.font, GOLD_BLOCK_ICON, gx, ey + 1,
                    String.valueOf(rite.goldBlocks()));
        }
    }

    @Nullable
    private RiteRow riteRow(TableRite rite, int row) {
        // Row offered by the rite for the item in the enchant slot, or null when that row is not
        // offered.
        return rite.row(this.menu.getSlot(FairytaleEnchantmentMenu.SLOT_ENCHANT_ITEM).getItem(), this.menu, row);
    }

    private boolean riteRowOffered(TableRite rite, int row) {
        return riteRow(rite, row) != null;
    }

    private boolean isHoveringRow(int row, double mouseX, double mouseY) {
        double localX = mouseX - (this.leftPos + 60);
        double localY = mouseY - (this.topPos + 14 + 19 * row);
        // Row 2, for example, covers topPos + 52 to topPos + 71, over 108 px from leftPos + 60.
        return localX >= 0 && localY >= 0 && localX < 108 && localY < 19;
    }

    private void renderRiteRowTooltip(GuiGraphics guiGraphics, TableRite rite, int mouseX, int mouseY) {
        for (int row = 0; row < 3; row++) {
            // Only the first hovered row that the rite offers gets a tooltip.
            RiteRow offer = isHoveringRow(row, mouseX, mouseY) ? riteRow(rite, row) : null;
            if (offer == null) {
                continue;
            }
            List<Component> lines = new ArrayList<>(offer.tooltip());
            // Costs are left out of the tooltip in creative mode.
            if (this.minecraft.player != null && !this.minecraft.player.getAbilities().instabuild) {
                lines.add(CommonComponents.EMPTY);
                lines.addAll(riteCostLines(rite));
            }
            guiGraphics.renderComponentTooltip(this.font, lines, mouseX, mouseY);
            return;
        }
    }

    private List<Component> riteCostLines(TableRite rite) {
        List<Component> lines = new ArrayList<>();
        // Reached only after the caller has checked for a player. When the level is short, the
        // level requirement replaces both the lapis line and the XP line.
        boolean levelOk = this.minecraft.player.experienceLevel >= rite.playerLevel();
        if (levelOk) {
            lines.add(Component.translatable("container.enchant.lapis.many", rite.lapis())
                    .withStyle(this.menu.getLapisCount() >= rite.lapis() ? ChatFormatting.GRAY : ChatFormatting.RED));
        } else {
            lines.add(Component.translatable("container.enchant.level.requirement", rite.playerLevel())
                    .withStyle(ChatFormatting.RED));
        }
        if (rite.goldBlocks() > 0) {
            // Gold blocks are counted in the player's inventory and the line turns red when short.
            lines.add(Component.translatable("screen.fairytales_magic.rite.gold", rite.goldBlocks())
                    .withStyle(this.minecraft.player.getInventory().countItem(Items.GOLD_BLOCK)
                            >= rite.goldBlocks() ? ChatFormatting.GRAY : ChatFormatting.RED));
        }
        if (levelOk) {
            lines.add(Component.translatable("screen.fairytales_magic.enchant.xp_cost", rite.xp())
                    .withStyle(canAffordLevel(rite.xp()) ? ChatFormatting.GRAY : ChatFormatting.RED));
        }
        return lines;
    }

    private boolean clickRiteRow(TableRite rite, double mouseX, double mouseY) {
        for (int row = 0; row < 3; row++) {
            if (!isHoveringRow(row, mouseX, mouseY)) {
                continue;
            }
            // A row is sent only if offered and payable, but the click is consumed whenever the
            // mouse is over any row, so it never reaches what lies underneath.
            if (riteRowOffered(rite, row) && this.minecraft.player != null
                    && this.menu.canPayRite(this.minecraft.player, rite)) {
                this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, row);
            }
            return true;
        }
        return false;
    }

    // One row of the capability picker; mode 0 is targeting, rites follow at index + 1.
    private record Capability(int mode, ItemStack icon, Component name, Component detail) {
    }

    /**
     * Capability rows cached by table level; Integer.MIN_VALUE forces the first build.
     */
    private List<Capability> cachedCapabilities = List.of();
    private int cachedCapabilitiesFor = Integer.MIN_VALUE;
    private static final int CHOICE_W = 230;
    private static final int CHOICE_ROW_H = 18;
    private static final int CHOICE_TOP = 22;
    private static final int CHOICE_DETAIL_PAD = 12;
    private static final int CHOICE_TEXT_W = 210;

    private List<Capability> capabilities() {
        // Rebuilt only when the table level read from the menu changes.
        int level = this.menu.getTableLevel();
        if (level != cachedCapabilitiesFor) {
            cachedCapabilitiesFor = level;
            cachedCapabilities = buildCapabilities();
        }
        return cachedCapabilities;
    }

    private List<Capability> buildCapabilities() {
        List<Capability> rows = new ArrayList<>();
        // Row 0 is always targeting. Each unlocked rite follows with its position in
        // TableRites.all() plus one as its mode, so modes skip numbers when some rites are locked.
        rows.add(new Capability(MODE_ENCHANT, CATALOG_BOOK,
                Component.translatable("screen.fairytales_magic.mode.target"),
                Component.translatable("screen.fairytales_magic.target.empty")));
        List<TableRite> rites = TableRites.all();
        for (int i = 0; i < rites.size(); i++) {
            TableRite rite = rites.get(i);
            if (this.menu.riteUnlocked(rite)) {
                rows.add(new Capability(i + 1, new ItemStack(rite.icon()), rite.title(), rite.hint()));
            }
        }
        return List.copyOf(rows);
    }

    // The running rite's capability mode, or -1 when no rite is armed.
    private int runningMode() {
        TableRite rite = this.menu.riteMode();
        // Inverse of the mode numbering used in buildCapabilities.
        return rite == null ? -1 : TableRites.all().indexOf(rite) + 1;
    }

    private void pickCapability(Capability cap) {
        this.choiceOpen = false;
        playUi(SoundEvents.NOTE_BLOCK_PLING.value(), 1.4F);
        // A rite mode is sent as BUTTON_RITE_MODE_BASE plus the mode. Targeting instead opens the
        // target picker, after sending the base with 0 when a rite is running.
        if (cap.mode() != MODE_ENCHANT) {
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, FairytaleEnchantmentMenu.BUTTON_RITE_MODE_BASE + cap.mode());
            return;
        }
        // Cancel the running rite before targeting
        if (runningMode() >= 0) {
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, FairytaleEnchantmentMenu.BUTTON_RITE_MODE_BASE);
        }
        openTargetPicker();
    }

    private void openTargetPicker() {
        // With no item to enchant the button flashes and plays a low note instead.
        if (this.menu.getSlot(FairytaleEnchantmentMenu.SLOT_ENCHANT_ITEM).getItem().isEmpty()) {
            refuseCapability();
            return;
        }
        playUi(SoundEvents.SPYGLASS_USE, 1.4F);
        openWindow();
        // Clearing both cache keys forces rebuildTargetEntries to build the list fresh.
        this.lastTargetItem = ItemStack.EMPTY;
        this.lastTargetState = -1;
        rebuildTargetEntries();
        this.targetPickerOpen = true;
    }

    private void updateRitualWidgets(int currentTab) {
        // The activate button appears only on a paid rite tab and is enabled in creative or once
        // the offerings are laid out; otherwise it carries the lay-out tooltip.
        boolean riteTab = tabState(currentTab) == TabState.RITUAL;
        this.ritualActivateButton.visible = riteTab;
        this.ritualActivateButton.active = riteTab && (creative() || this.menu.isRitualLaidOut());
        this.ritualActivateButton.setTooltip(riteTab && !creative() && !this.menu.isRitualLaidOut()
                ? Tooltip.create(Component.translatable("screen.fairytales_magic.ritual.lay")) : null);
    }

    private boolean onTab(int tab) {
        return this.menu.getCurrentTab() == tab;
    }

    private void slideOutTabs() {
        // Each visible tab starts its slide TAB_CASCADE_MS later than the one above it.
        eachVisibleTab((tab, slot) -> tab.slideOut(slot * TAB_CASCADE_MS));
    }

    // Runs the action for each visible tab in display order and returns the count.
    private int eachVisibleTab(ObjIntConsumer<TabButton> action) {
        int slot = 0;
        for (int index : tabOrder()) {
            TabButton tab = this.tabButtons[index];
            if (tab != null && tab.visible) {
                action.accept(tab, slot++);
            }
        }
        return slot;
    }

    // Hides widgets other mods added to this screen, when configured to.
    private void hideGuestWidgets() {
        if (!FairytaleConfig.orDefault(FairytaleConfig.HIDE_GUEST_BUTTONS)) {
            return;
        }
        // Runs on every render, so a guest widget made visible again is hidden before it is drawn.
        for (GuiEventListener child : children()) {
            if (!ownWidgets.contains(child) && child instanceof AbstractWidget guest) {
                guest.visible = false;
            }
        }
    }

    private void layoutTabs() {
        // Stacks the visible tabs 26 px apart from topPos + 8; hidden tabs take no slot.
        this.visibleTabCount = eachVisibleTab((tab, slot) -> tab.setY(this.topPos + 8 + slot * 26));
    }

    // Shows the rite tabs that are reachable and slides in any that newly appeared.
    private void refreshGatedTabs() {
        // Bit i is set for each visible rite tab i; for example, rite tab 3 appearing with
        // openTabs at 0 gives a mask of 8, and 8 & ~0 is non-zero, so the column slides out again.
        int mask = 0;
        for (int index : riteTabs()) {
            TabButton tab = this.tabButtons[index];
            if (tab == null) {
                continue;
            }
            TabState state = tabState(index);
            tab.visible = state != TabState.HIDDEN;
            if (tab.visible) {
                mask |= 1 << index;
            }
            // Locked rite tabs carry the ritual cost and the start hint as their lock text; the
            // other states clear it.
            tab.setLocked(state == TabState.LOCKED ? ritualLockReason() : null, true);
        }
        layoutTabs();
        if ((mask & ~this.openTabs) != 0) {
            slideOutTabs();
        }
        this.openTabs = mask;
    }

    private int openGatedTabs() {
        // Same visibility rule as refreshGatedTabs without touching any button, used to seed
        // openTabs in init.
        int mask = 0;
        for (int index : riteTabs()) {
            if (tabState(index) != TabState.HIDDEN) {
                mask |= 1 << index;
            }
        }
        return mask;
    }

    private static int[] tabOrder() {
        // Plain tabs come first in PLAIN_TABS order, then every rite tab index.
        int[] rites = riteTabs();
        int[] order = new int[PLAIN_TABS.length + rites.length];
        System.arraycopy(PLAIN_TABS, 0, order, 0, PLAIN_TABS.length);
        System.arraycopy(rites, 0, order, PLAIN_TABS.length, rites.length);
        return order;
    }

    private static int[] riteTabs() {
        // All indices from TAB_RITE_BASE to tabCount() - 1; with a base of 3 and 5 tabs this gives
        // {3, 4}.
        int[] tabs = new int[FairytaleEnchantmentMenu.tabCount() - FairytaleEnchantmentMenu.TAB_RITE_BASE];
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = FairytaleEnchantmentMenu.TAB_RITE_BASE + i;
        }
        return tabs;
    }

    private TabState tabState(int tab) {
        // Plain tabs are always open; a rite tab is visible only while the menu has a ritual
        // pending in it.
        if (tab < FairytaleEnchantmentMenu.TAB_RITE_BASE) {
            return TabState.OPEN;
        }
        if (!this.menu.isRitualPendingIn(tab)) {
            return TabState.HIDDEN;
        }
        return this.menu.isRitualPaid() ? TabState.RITUAL : TabState.LOCKED;
    }

    private Component ritualLockReason() {
        TableRitual ritual = this.menu.nextRitual();
        // With no next ritual the text is only the start hint.
        if (ritual == null) {
            return Component.translatable("screen.fairytales_magic.ritual.begin");
        }
        Component cost = Component.translatable("screen.fairytales_magic.ritual.cost", ritual.xp(), ritual.playerLevel())
                .withStyle(ritualAffordable() ? ChatFormatting.GREEN : ChatFormatting.RED);
        // The cost line and the start hint in grey are joined with a newline into one component.
        return cost.copy().append(Component.literal("\n"))
                .append(Component.translatable("screen.fairytales_magic.ritual.begin").withStyle(ChatFormatting.GRAY));
    }

    private boolean ritualAffordable() {
        TableRitual ritual = this.menu.nextRitual();
        // Creative skips the player level check, and the XP check through canAffordLevel also
        // passes in creative.
        return ritual != null && this.minecraft.player != null
                && (creative() || this.minecraft.player.experienceLevel >= ritual.playerLevel())
                && canAffordLevel(ritual.xp());
    }

    private void tryPayRitual() {
        if (!ritualAffordable()) {
            // Unaffordable: a red flash and a notice, and nothing is sent.
            flashLevel(false, "screen.fairytales_magic.level.needs_xp");
            return;
        }
        flashLevel(true, null);
        playUi(SoundEvents.BEACON_POWER_SELECT, 0.8F);
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, FairytaleEnchantmentMenu.BUTTON_RITUAL_PAY);
    }

    // Draws each required offering as a ghost item above its slot, ticked once laid.
    private void renderRitualTab(GuiGraphics guiGraphics, int left, int top) {
        renderPageBackdrop(guiGraphics, left, top);
        // The backdrop is drawn even when no ritual is next.
        TableRitual ritual = this.menu.nextRitual();
        if (ritual == null) {
            return;
        }
        Component subtitle = Component.translatable("screen.fairytales_magic.ritual.title", Component.translatable(
                "screen.fairytales_magic.rank." + ritual.rank()));
        guiGraphics.drawString(this.font, this.font.substrByWidth(subtitle, RITUAL_TITLE_W).getString(),
                left + 8, top + PAGE_ROW_1, TEXT_COLOR, false);
        // offeringCount from the menu is used to index ritual.offerings(), so the two must agree.
        for (int index = 0; index < this.menu.offeringCount(); index++) {
            TableRitual.Offering offering = ritual.offerings().get(index);
            // An offering counts as laid once the ritual slots hold at least its count.
            boolean laid = ritual.held(this.menu.getRitualSlots(), index) >= offering.count();
            Slot seat = this.menu.getSlot(FairytaleEnchantmentMenu.SLOT_RITUAL_START + index);
            int sx = left + seat.x;
            int sy = top + seat.y - GHOST_LIFT;
            guiGraphics.renderFakeItem(offering.icon(), sx, sy);
            if (laid) {
                // The dark veil and the tick are pushed to z 250 so they cover the ghost item.
                guiGraphics.pose().pushPose();
                guiGraphics.pose().translate(0, 0, 250);
                guiGraphics.fill(sx, sy, sx + 16, sy + 16, 0xAA202020);
                drawGlyph(guiGraphics, TICK_GLYPH, sx + 5, sy + 6, 1.0F, TICK_GREEN, TICK_GREEN);
                guiGraphics.pose().popPose();
            } else {
                // An offering not yet laid shows the needed count as its stack size.
                guiGraphics.renderItemDecorations(this.font, offering.icon(), sx, sy,
                        String.valueOf(offering.count()));
            }
            // The frame is drawn around the real slot, 1 px out, with a green tint once the
            // offering is laid.
            int fx = left + seat.x - 1;
            int fy = top + seat.y - 1;
            renderSlotFrame(guiGraphics, fx, fy);
            if (laid) {
                guiGraphics.fill(fx + 1, fy + 1, fx + 17, fy + 17, 0x5557E36A);
            }
        }
    }

    private int hoveredOffering(double mouseX, double mouseY) {
        for (int index = 0; index < this.menu.offeringCount(); index++) {
            Slot seat = this.menu.getSlot(FairytaleEnchantmentMenu.SLOT_RITUAL_START + index);
            // The hover box is the ghost icon above the slot, not the slot itself.
            if (isHovering(seat.x, seat.y - GHOST_LIFT, 16, 16, mouseX, mouseY)) {
                return index;
            }
        }
        return -1;
    }

    private void renderOfferingTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        TableRitual ritual = this.menu.nextRitual();
        // No ritual means no offering tooltip.
        int index = ritual == null ? -1 : hoveredOffering(mouseX, mouseY);
        if (index < 0) {
            return;
        }
        TableRitual.Offering offering = ritual.offerings().get(index);
        int held = ritual.held(this.menu.getRitualSlots(), index);
        // Held amount out of the required count, green once met and red before.
        Component line = Component.translatable("screen.fairytales_magic.ritual.offering", held, offering.count())
                .withStyle(held >= offering.count() ? ChatFormatting.GREEN : ChatFormatting.RED);
        guiGraphics.renderTooltip(this.font, List.of(offering.icon().getHoverName(), line),
                Optional.empty(), mouseX, mouseY);
    }

    private void setTabLocked(int tabIndex, boolean unlocked, int requiredLevel, int featureId) {
        if (this.tabButtons[tabIndex] == null) {
            return;
        }
        // Buying is offered only for a locked feature that the menu says can be bought.
        boolean purchasable = !unlocked && this.menu.canBuyFeature(featureId);
        this.tabButtons[tabIndex].setLocked(unlocked ? null : lockReason(requiredLevel, featureId, purchasable), purchasable);
    }

    private List<Component> lockLines(int requiredLevel, int featureId, boolean purchasable) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("screen.fairytales_magic.locked", requiredLevel)
                .withStyle(purchasable ? ChatFormatting.GREEN : ChatFormatting.GRAY));
        if (purchasable) {
            int cost = TablePool.featureCost(featureId);
            lines.add(Component.translatable("screen.fairytales_magic.unlock.click", cost)
                    .withStyle(canAffordLevel(cost) ? ChatFormatting.WHITE : ChatFormatting.RED));
        }
        return lines;
    }

    private Component lockReason(int requiredLevel, int featureId, boolean purchasable) {
        List<Component> lines = lockLines(requiredLevel, featureId, purchasable);
        // The first line is copied so appending to it leaves the component from lockLines
        // unchanged.
        MutableComponent joined = lines.get(0).copy();
        for (int index = 1; index < lines.size(); index++) {
            joined.append(Component.literal("\n")).append(lines.get(index));
        }
        return joined;
    }

    private void pressTab(int tab) {
        // A locked disenchant tab tries to buy the feature instead of switching to it.
        if (tab == FairytaleEnchantmentMenu.TAB_DISENCHANT && !this.menu.isDisenchantUnlocked()) {
            tryBuyFeature(TablePool.FEATURE_DISENCHANT);
            return;
        }
        // A locked rite tab pays for the ritual instead of switching
        if (tabState(tab) == TabState.LOCKED) {
            tryPayRitual();
            return;
        }
        playUi(SoundEvents.UI_BUTTON_CLICK.value(), 1.0F);
        // Switching is a request to the server; the selected tab changes only when the menu
        // reports it.
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, FairytaleEnchantmentMenu.BUTTON_TAB_BASE + tab);
    }

    private void tryBuyFeature(int featureId) {
        // A feature that cannot be bought is ignored silently; with too little XP the level
        // flashes red and a notice appears.
        if (!this.menu.canBuyFeature(featureId)) {
            return;
        }
        if (!canAffordLevel(TablePool.featureCost(featureId))) {
            flashLevel(false, "screen.fairytales_magic.level.needs_xp");
            return;
        }
        flashLevel(true, null);
        playUi(SoundEvents.AMETHYST_BLOCK_CHIME, 1.2F);
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, FairytaleEnchantmentMenu.BUTTON_BUY_FEATURE_BASE + featureId);
    }

    private void rebuildTargetEntries() {
        ItemStack stack = this.menu.getSlot(FairytaleEnchantmentMenu.SLOT_ENCHANT_ITEM).getItem();
        // State key combining the unlocked count and the table level: 4 books at level 2 give 4 *
        // 31 + 2 = 126. The list is rebuilt only when this number or the item changes.
        int state = this.menu.getUnlockedCount() * 31 + this.menu.getTableLevel();
        if (ItemStack.matches(stack, this.lastTargetItem) && state == this.lastTargetState) {
            return;
        }
        // A copy is kept so later changes to the slot's stack still register as a change.
        this.lastTargetItem = stack.copy();
        this.lastTargetState = state;
        this.targetEntries.clear();
        // Any rebuild returns to the first page.
        this.targetPage = 0;
        if (stack.isEmpty()) {
            return;
        }
        Set<Holder<Enchantment>> unlocked = unlockedNow();
        int tableLvl = this.menu.getTableLevel();
        for (Holder<Enchantment> holder : TablePool.candidateEnchantments(this.minecraft.level.registryAccess(), unlocked)) {
            // The level cap comes from the table level and whether the book is unlocked; a next
            // level above 0 means the item can still take a higher level under that cap.
            int cap = TablePool.levelCapFor(holder, tableLvl, unlocked.contains(holder));
            int next = FairytaleEnchantmentHelper.nextPreciseLevel(stack, holder, cap);
            if (next > 0) {
                // The maximum shown is the lower of the enchantment's own maximum and the cap.
                this.targetEntries.add(new TargetEntry(holder, next, Math.min(holder.value().getMaxLevel(), cap)));
            }
        }
        // Sorted by displayed name so rows keep a stable order across rebuilds.
        this.targetEntries.sort(Comparator.comparing(entry -> entry.holder().value().description().getString()));
    }

    private int targetPageCount() {
        // Rounded up, with at least one page: 13 entries give (13 + 5) / 6 = 3 pages, and none
        // gives 1.
        return Math.max(1, (this.targetEntries.size() + PICKER_ROWS - 1) / PICKER_ROWS);
    }

    private void turnTargetPage(int delta) {
        // Clamped to existing pages, so turning past either end does nothing.
        this.targetPage = Mth.clamp(this.targetPage + delta, 0, targetPageCount() - 1);
    }

    private Holder<Enchantment> targetedEnchantment() {
        // Resolves the menu's target id against the registry; armedStar and
        // capabilityButtonTooltip treat a null result as no target.
        return Enchants.byId(this.minecraft.level.registryAccess(), this.menu.getTargetEnchantmentId());
    }

    private void rebuildDisenchantLines() {
        ItemStack input = this.menu.getDisenchantInput();
        // Matching input keeps the cached lines.
        if (ItemStack.matches(input, this.lastDisenchantInput)) {
            return;
        }
        this.lastDisenchantInput = input.copy();
        this.cachedDisenchantLines.clear();
        // Empty input leaves the preview empty, and render skips an empty preview.
        if (input.isEmpty()) {
            return;
        }
        List<Component> detail = new ArrayList<>();
        ItemEnchantments enchantments = input.getTagEnchantments();
        // Each stored enchantment becomes one line with its level, green if it comes back and red
        // if it is lost.
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments.entrySet()) {
            Holder<Enchantment> holder = entry.getKey();
            // Tier 3 enchantments and curses are lost, the rest come back
            boolean doomed = holder.is(FairytaleEnchantments.TIER_3) || holder.is(EnchantmentTags.CURSE);
            detail.add(Enchantment.getFullname(holder, entry.getIntValue()).copy()
                    .withStyle(doomed ? ChatFormatting.RED : ChatFormatting.GREEN));
        }
        // With no enchantments there is no preview, not even the item name header.
        if (detail.isEmpty()) {
            return;
        }
        // The item name heads the list in white.
        this.cachedDisenchantLines.add(input.getHoverName().copy().withStyle(ChatFormatting.WHITE));
        this.cachedDisenchantLines.addAll(detail);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // The level slider takes the drag before any look slider does.
        if (this.levelGrabbed) {
            this.levelSlider.follow(mouseX);
            return true;
        }
        if (lookGrabbed != null) {
            lookGrabbed.follow(mouseX);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Releasing ends whichever drag is active and consumes the event.
        if (this.levelGrabbed) {
            this.levelGrabbed = false;
            return true;
        }
        if (lookGrabbed != null) {
            lookGrabbed = null;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The look panel is checked first, but only when no pop-up covers it; after that the
        // pop-ups take clicks in the same order that render draws them.
        if (lookPanelOpen && !windowInFront() && clickLookPanel(mouseX, mouseY, button)) {
            return true;
        }
        // Any click anywhere dismisses the help window.
        if (this.helpOpen) {
            this.helpOpen = false;
            playUi(SoundEvents.BOOK_PAGE_TURN, 0.9F);
            return true;
        }
        if (this.confirmOpen) {
            // Only the dialog's buttons receive the click; a click elsewhere is consumed without
            // closing the dialog.
            if (!this.confirmYesButton.mouseClicked(mouseX, mouseY, button)) {
                this.confirmCancelButton.mouseClicked(mouseX, mouseY, button);
            }
            return true;
        }
        if (this.catalogOpen) {
            catalogMouseClicked(mouseX, mouseY, button);
            return true;
        }
        if (this.targetPickerOpen) {
            targetPickerMouseClicked(mouseX, mouseY, button);
            return true;
        }
        if (this.levelPickerOpen) {
            levelPickerMouseClicked(mouseX, mouseY, button);
            return true;
        }
        if (this.choiceOpen) {
            choiceMouseClicked(mouseX, mouseY, button);
            return true;
        }
        // Clicking the locked target button buys the targeting feature
        if (button == 0 && onTab(FairytaleEnchantmentMenu.TAB_ENCHANT) && !this.menu.isTargetingUnlocked()
                && isOverTargetButton(mouseX, mouseY) && this.menu.canBuyFeature(TablePool.FEATURE_TARGETING)) {
            tryBuyFeature(TablePool.FEATURE_TARGETING);
            return true;
        }
        // A reroll needs charges left and a rite offer; otherwise the click is still consumed and
        // plays a low note.
        if (button == 0 && onTab(FairytaleEnchantmentMenu.TAB_ENCHANT) && isHoveringReroll(mouseX, mouseY)) {
            if (this.menu.rerollsLeft() > 0 && this.menu.hasRiteOffer()) {
                sendReroll();
            } else {
                playUi(SoundEvents.NOTE_BLOCK_BASS.value(), 0.6F);
            }
            return true;
        }
        // Target button: an empty item is refused, unlocked rites open the capability choice, and
        // otherwise the target picker opens directly.
        if (button == 0 && onTab(FairytaleEnchantmentMenu.TAB_ENCHANT) && isHoveringTargetButton(mouseX, mouseY)) {
            if (this.menu.getSlot(FairytaleEnchantmentMenu.SLOT_ENCHANT_ITEM).getItem().isEmpty()) {
                refuseCapability();
            } else if (this.menu.anyRiteUnlocked()) {
                openWindow();
                this.choiceOpen = true;
                playUi(SoundEvents.BOOK_PAGE_TURN, 1.1F);
            } else {
                // Without rites the choice would have a single row
                openTargetPicker();
            }
            return true;
        }
        if (button == 0 && onTab(FairytaleEnchantmentMenu.TAB_POOL) && isHoveringHelpButton(mouseX, mouseY)) {
            this.helpOpen = true;
            openWindow();
            playUi(SoundEvents.BOOK_PAGE_TURN, 1.1F);
            return true;
        }
        if (button == 0 && onTab(FairytaleEnchantmentMenu.TAB_POOL) && isHoveringCatalogButton(mouseX, mouseY)) {
            openCatalog();
            playUi(SoundEvents.BOOK_PAGE_TURN, 0.9F);
            return true;
        }
        // The look button toggles the look panel; openLookPanel plays its own click sound.
        if (button == 0 && isOverLookButton(mouseX, mouseY)) {
            if (lookPanelOpen) {
                closeLookPanel();
                playUi(SoundEvents.UI_BUTTON_CLICK.value(), 0.9F);
            } else {
                openLookPanel();
            }
            return true;
        }
        // Clicking the level label tries to raise the table level.
        if (button == 0 && isHoveringLevel(mouseX, mouseY)) {
            tryRaiseLevel();
            return true;
        }
        if (button == 0 && isHoveringLamp(mouseX, mouseY)) {
            // A lamp click flips the static fold state and starts the fold; folding also closes
            // the look panel.
            sidePanelCollapsed = !sidePanelCollapsed;
            sideFoldStart = Util.getMillis();
            if (sidePanelCollapsed) {
                closeLookPanel();
            }
            playUi(SoundEvents.UI_BUTTON_CLICK.value(), sidePanelCollapsed ? 0.9F : 1.2F);
            return true;
        }
        if (onTab(FairytaleEnchantmentMenu.TAB_ENCHANT)) {
            TableRite rite = this.menu.riteMode();
            // With a rite armed, the rows pay for rite offers; otherwise the local menu's
            // clickMenuButton must accept the row before its number is sent.
            if (rite != null) {
                if (clickRiteRow(rite, mouseX, mouseY)) {
                    return true;
                }
            } else {
                for (int row = 0; row < 3; row++) {
                    if (isHoveringRow(row, mouseX, mouseY) && this.menu.clickMenuButton(this.minecraft.player, row)) {
                        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, row);
                        return true;
                    }
                }
            }
        }
        // Unhandled clicks go on to the container, for slots and widgets.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While a pop-up is open every key is consumed by closeOnKey, so no other key handling
        // runs.
        if (this.helpOpen) {
            return closeOnKey(keyCode, scanCode, () -> this.helpOpen = false);
        }
        if (this.confirmOpen) {
            return closeOnKey(keyCode, scanCode, () -> this.confirmOpen = false);
        }
        if (this.catalogOpen) {
            return closeOnKey(keyCode, scanCode, () -> {
                // Closing the catalogue also drops its detail panel at once.
                this.catalogOpen = false;
                closeCatalogDetail();
            });
        }
        if (this.targetPickerOpen) {
            return closeOnKey(keyCode, scanCode, () -> this.targetPickerOpen = false);
        }
        if (this.levelPickerOpen) {
            return closeOnKey(keyCode, scanCode, this::closeLevelPicker);
        }
        if (this.choiceOpen) {
            return closeOnKey(keyCode, scanCode, () -> this.choiceOpen = false);
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    // Escape dismisses the open window, the inventory key closes the screen; every other key is swallowed.
    private boolean closeOnKey(int keyCode, int scanCode, Runnable dismiss) {
        // 256 is the GLFW key code for Escape.
        if (keyCode == 256) {
            dismiss.run();
        } else if (this.minecraft.options.keyInventory.matches(keyCode, scanCode)) {
            onClose();
        }
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollDeltaX, double scrollDeltaY) {
        // Scrolling over a look slider moves it one step: wheel up raises it, wheel down lowers
        // it.
        if (lookPanelOpen && !windowInFront()) {
            StepSlider hovered = lookSliderAt(mouseX, mouseY);
            if (hovered != null) {
                hovered.moveTo(hovered.step() + (scrollDeltaY < 0 ? -1 : 1));
                return true;
            }
        }
        if (this.targetPickerOpen) {
            // In the target picker the wheel turns pages, with down meaning forward.
            turnTargetPage(scrollDeltaY < 0 ? 1 : -1);
            return true;
        }
        if (this.levelPickerOpen) {
            // The level picker's wheel moves the slider one step, sending the new level on each
            // change.
            this.levelSlider.moveTo(this.levelSlider.step() + (scrollDeltaY < 0 ? -1 : 1));
            return true;
        }
        if (this.catalogOpen) {
            // Over an open description the wheel scrolls the description
            int detailHeight = detailHeightNow();
            int maxScroll = catalogDetailMaxScroll();
            if (detailHeight > 0 && maxScroll > 0) {
                int cx = catalogX();
                int detailTop = catalogY() + CATALOG_DETAIL_BOTTOM - detailHeight;
                if (mouseX >= cx + 6 && mouseX < cx + CATALOG_W - 6
                        && mouseY >= detailTop && mouseY < catalogY() + CATALOG_DETAIL_BOTTOM) {
                    // Nine pixels per notch, one detail line, clamped to the overflow.
                    catalogDetailScroll = Mth.clamp(
                            catalogDetailScroll + (scrollDeltaY < 0 ? 9 : -9), 0, maxScroll);
                    return true;
                }
            }
            // Elsewhere in the catalogue the wheel turns pages, playing a sound only when the page
            // actually changed.
            int previous = this.catalogPage;
            turnCatalogPage(scrollDeltaY < 0 ? 1 : -1);
            if (this.catalogPage != previous) {
                playUi(SoundEvents.BOOK_PAGE_TURN, 1.0F);
            }
            return true;
        }
        // Over the pool page area the wheel asks for the next or previous pool page, staying
        // within the page range.
        if (onTab(FairytaleEnchantmentMenu.TAB_POOL) && this.menu.getPoolPageCount() > 1
                && isHovering(PAGE_X, PAGE_Y, PAGE_W, PAGE_H, mouseX, mouseY)) {
            int page = this.menu.getPoolPage();
            int next = Mth.clamp(page + (scrollDeltaY < 0 ? 1 : -1), 0,
                    this.menu.getPoolPageCount() - 1);
            if (next != page) {
                turnPoolPage(next - page);
            }
            // Consumed even at the first or last page.
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollDeltaX, scrollDeltaY);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Same values as leftPos and topPos, recomputed from the screen size and the image size.
        int left = (this.width - this.imageWidth) / 2;
        int top = (this.height - this.imageHeight) / 2;
        guiGraphics.blit(BACKGROUND, left, top, 0, 0, this.imageWidth, this.imageHeight);

        int currentTab = this.menu.getCurrentTab();
        switch (currentTab) {
            case FairytaleEnchantmentMenu.TAB_ENCHANT -> renderEnchantTab(guiGraphics, left, top, mouseX, mouseY);
            case FairytaleEnchantmentMenu.TAB_DISENCHANT -> renderDisenchantTab(guiGraphics, left, top);
            case FairytaleEnchantmentMenu.TAB_POOL -> renderPoolTab(guiGraphics, left, top, mouseX, mouseY);
            default -> {
                // Rite tabs draw their offerings only once the ritual is paid; a locked one shows
                // just the page backdrop.
                if (currentTab >= FairytaleEnchantmentMenu.TAB_RITE_BASE) {
                    if (tabState(currentTab) == TabState.RITUAL) {
                        renderRitualTab(guiGraphics, left, top);
                    } else {
                        renderPageBackdrop(guiGraphics, left, top);
                    }
                }
            }
        }
        // The side panel is drawn on every tab.
        renderSidePanel(guiGraphics, left, top, mouseX, mouseY);
    }

    private void renderEnchantTab(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        // Seeding the name generator with the menu's seed keeps the random row names the same from
        // frame to frame.
        EnchantmentNames.getInstance().initSeed(this.menu.getEnchantmentSeed());
        int lapisCount = this.menu.getLapisCount();

        renderCapabilityButton(guiGraphics, left + TARGET_BUTTON_X, top + TARGET_BUTTON_Y, mouseX, mouseY);

        TableRite rite = this.menu.riteMode();
        // The plate advances every frame: it rises while a rite is armed with a reroll count of 0
        // or more and an item is present, and it sinks otherwise.
        advanceRerollPlate(rite != null && this.menu.rerollsLeft() >= 0
                && !this.menu.getSlot(FairytaleEnchantmentMenu.SLOT_ENCHANT_ITEM).getItem().isEmpty());
        // Rite mode replaces the three plain rows with rite rows, all drawn with one shared
        // payment check.
        if (rite != null) {
            boolean tabEnabled = this.minecraft.player != null && this.menu.canPayRite(this.minecraft.player, rite);
            for (int row = 0; row < 3; row++) {
                renderRiteRow(guiGraphics, left, top, row, rite, tabEnabled, mouseX, mouseY);
            }
            // The plate is drawn only while partly shown, and only in rite mode.
            if (this.rerollShown > 0) {
                renderRerollPlate(guiGraphics, left, top, mouseX, mouseY);
            }
            return;
        }

        for (int i = 0; i < 3; i++) {
            int ex = left + 60;
            int enchantButtonTextX = ex + 20;
            int lvlCost = this.menu.costs[i];

            // A cost of 0 marks a row with no offer.
            if (lvlCost == 0) {
                RenderSystem.enableBlend();
                guiGraphics.blitSprite(SLOT_DISABLED_SPRITE, ex, top + 14 + 19 * i, 108, 19);
                RenderSystem.disableBlend();
            } else {
                String costStr = String.valueOf(lvlCost);
                int buttonTextMaxWidth = 86 - this.font.width(costStr);
                FormattedText displayText = EnchantmentNames.getInstance().getRandomName(this.font, buttonTextMaxWidth);
                int textColor = 6839882;
                // Greyed out outside creative when lapis is below i + 1 (1 for the top row, 3 for
                // the bottom) or the player's level is below the cost, and in any mode when the
                // row's clue is -1.
                if ((lapisCount < i + 1 || this.minecraft.player.experienceLevel < lvlCost) && !this.minecraft.player.getAbilities().instabuild
                        || this.menu.enchantClue[i] == -1) {
                    RenderSystem.enableBlend();
                    guiGraphics.blitSprite(SLOT_DISABLED_SPRITE, ex, top + 14 + 19 * i, 108, 19);
                    guiGraphics.blitSprite(DISABLED_LEVEL_SPRITES[i], ex + 1, top + 15 + 19 * i, 16, 16);
                    RenderSystem.disableBlend();
                    guiGraphics.drawWordWrap(this.font, displayText, enchantButtonTextX, top + 16 + 19 * i, buttonTextMaxWidth, (textColor & 16711422) >> 1);
                    textColor = 4226832;
                } else {
                    int relativeMouseX = mouseX - (left + 60);
                    int relativeMouseY = mouseY - (top + 14 + 19 * i);
                    RenderSystem.enableBlend();
                    // Hover test for this row, using the same box as isHoveringRow.
                    if (relativeMouseX >= 0 && relativeMouseY >= 0 && relativeMouseX < 108 && relativeMouseY < 19) {
                        guiGraphics.blitSprite(SLOT_HIGHLIGHTED_SPRITE, ex, top + 14 + 19 * i, 108, 19);
                        textColor = 16777088;
                    } else {
                        guiGraphics.blitSprite(SLOT_SPRITE, ex, top + 14 + 19 * i, 108, 19);
                    }
                    guiGraphics.blitSprite(ENABLED_LEVEL_SPRITES[i], ex + 1, top + 15 + 19 * i, 16, 16);
                    RenderSystem.disableBlend();
                    guiGraphics.drawWordWrap(this.font, displayText, enchantButtonTextX, top + 16 + 19 * i, buttonTextMaxWidth, textColor);
                    textColor = 8453920;
                }
                // Cost digits, right-aligned, in the colour that the enabled or disabled branch
                // set just before.
                guiGraphics.drawString(this.font, costStr, enchantButtonTextX + 86 - this.font.width(costStr), top + 16 + 19 * i + 7, textColor);
            }
        }
    }

    // The reroll plate slides up out of the top edge of the window, clipped to its own area.
    private void renderRerollPlate(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        int px = left + REROLL_X;
        int plateTop = top + REROLL_Y;
        // Charges left and a rite offer make the plate active; otherwise it is drawn in a dark
        // colour and does not highlight.
        boolean active = this.menu.rerollsLeft() > 0 && this.menu.hasRiteOffer();
        // The clip starts 4 px above the plate so the upward overshoot of about 2 px from rise()
        // stays visible. Anything pushed down by the 18 px hidden offset falls below plateTop +
        // REROLL_H and is cut off.
        guiGraphics.enableScissor(px, plateTop - 4, px + REROLL_W, plateTop + REROLL_H);
        guiGraphics.pose().pushPose();
        // rise() shifts the whole plate down, by 18 px when it is hidden.
        guiGraphics.pose().translate(0, rise(), 0);
        guiGraphics.fill(px, plateTop, px + REROLL_W, plateTop + REROLL_H, PANEL_COLOR);
        guiGraphics.fill(px, plateTop, px + REROLL_W, plateTop + 1, SLOT_LIGHT);
        guiGraphics.fill(px, plateTop, px + 1, plateTop + REROLL_H, SLOT_LIGHT);
        guiGraphics.fill(px + REROLL_W - 1, plateTop + 1, px + REROLL_W, plateTop + REROLL_H, SHADE_DARK);
        guiGraphics.fill(px + 1, plateTop + REROLL_H - 1, px + REROLL_W, plateTop + REROLL_H, SHADE_DARK);
        int color = active ? TEXT_COLOR : 0xFF202020;
        renderRerollGlyph(guiGraphics, px + 6, plateTop + 4, color);
        // Remaining charge count, right-aligned 5 px from the plate's edge.
        String count = String.valueOf(this.menu.rerollsLeft());
        guiGraphics.drawString(this.font, count, px + REROLL_W - 5 - this.font.width(count), plateTop + 3, color, false);
        if (active && isHoveringReroll(mouseX, mouseY)) {
            guiGraphics.fill(px + 1, plateTop + 1, px + REROLL_W - 1, plateTop + REROLL_H - 1, 0x33FFFFFF);
        }
        guiGraphics.pose().popPose();
        guiGraphics.disableScissor();
    }

    // Two crossing arrows.
    private static void renderRerollGlyph(GuiGraphics guiGraphics, int x, int y, int color) {
        // Upper arrow: a 7 px shaft with a 3 px head near its right end; the lower arrow mirrors
        // it towards the left, 4 px further down.
        guiGraphics.fill(x, y, x + 7, y + 1, color);
        guiGraphics.fill(x + 5, y - 1, x + 6, y + 2, color);
        guiGraphics.fill(x, y + 4, x + 7, y + 5, color);
        guiGraphics.fill(x + 1, y + 3, x + 2, y + 6, color);
    }

    private void advanceRerollPlate(boolean wanted) {
        long now = Util.getMillis();
        // On the first frame, and after a pause in rendering, the plate starts hidden again
        if (rerollFrameAt == Long.MIN_VALUE || now - rerollFrameAt > REROLL_GAP_MS) {
            rerollShown = 0;
        } else {
            // At 60 frames a second a step is about 16 / 380 = 0.042, so a full rise takes about
            // 24 frames.
            float step = (now - rerollFrameAt) / (float) REROLL_RISE_MS;
            rerollShown += wanted ? step : -step;
        }
        rerollShown = Mth.clamp(rerollShown, 0, 1);
        rerollFrameAt = now;
        // The direction is kept so rise() can choose its easing.
        rerollRising = wanted;
    }

    // Back-eased offset of the plate: overshoots on the way up and on the way down.
    private float rise() {
        // Rising: at 0, u = -1 gives 1 - 2.9 + 1.9 = 0, an offset of 18 px, and at 1 the offset is
        // 0. Falling uses the mirrored curve with the same end points, so the plate ends fully
        // hidden at 0.
        float t = rerollShown;
        if (rerollRising) {
            float u = t - 1;
            t = 1 + (REROLL_OVERSHOOT + 1) * u * u * u + REROLL_OVERSHOOT * u * u;
        } else {
            t = (REROLL_OVERSHOOT + 1) * t * t * t - REROLL_OVERSHOOT * t * t;
        }
        // Offset in pixels: 0 when fully shown, 18 when hidden.
        return (1 - t) * 18.0F;
    }

    private boolean isHoveringReroll(double mouseX, double mouseY) {
        // A negative reroll count means this rite has no reroll, matching the condition that
        // raises the plate.
        return this.menu.riteMode() != null && this.menu.rerollsLeft() >= 0
                && !this.menu.getSlot(FairytaleEnchantmentMenu.SLOT_ENCHANT_ITEM).getItem().isEmpty()
                && isHovering(REROLL_X, REROLL_Y, REROLL_W, REROLL_H, mouseX, mouseY);
    }

    private void renderCapabilityButton(GuiGraphics guiGraphics, int bx, int by, int mouseX, int mouseY) {
        renderSlotFrame(guiGraphics, bx, by);
        // Locked targeting shows a padlock on a dark slot and nothing else.
        if (!this.menu.isTargetingUnlocked()) {
            guiGraphics.fill(bx + 1, by + 1, bx + 17, by + 17, LOCKED_SLOT);
            TabButton.renderPadlock(guiGraphics, bx + 6, by + 5);
            return;
        }
        // Red flash after a refused click, fading back over FLASH_MS; once settled nothing extra
        // is drawn.
        int refused = fadeFrom(LEVEL_FAIL_FLASH, this.capabilityFlashStart, SLOT_INNER);
        if (refused != SLOT_INNER) {
            guiGraphics.fill(bx + 1, by + 1, bx + 17, by + 17, refused);
        }
        // The icon is the writable book when rites can be chosen, and the enchanted book when only
        // targeting exists.
        guiGraphics.renderFakeItem(this.menu.anyRiteUnlocked() ? CAPABILITY_ICON : CATALOG_BOOK, bx + 1, by + 1);
        ModeStar star = armedStar();
        if (star != null) {
            guiGraphics.pose().pushPose();
            // The star and its 1 px shadow are pushed to z 200, above the item icon.
            guiGraphics.pose().translate(0, 0, 200);
            drawGlyph(guiGraphics, MODE_STAR, bx + 10, by + 2, 1.0F, SOCKET_SHADOW, SOCKET_SHADOW);
            drawGlyph(guiGraphics, MODE_STAR, bx + 9, by + 1, 1.0F, star.bright(), star.mid());
            guiGraphics.pose().popPose();
        }
        if (isHoveringTargetButton(mouseX, mouseY)) {
            highlightSlot(guiGraphics, bx, by);
        }
    }

    // Drawn above the item layer so the highlight covers the icon.
    private static void highlightSlot(GuiGraphics guiGraphics, int bx, int by) {
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(0, 0, 200);
        guiGraphics.fill(bx + 1, by + 1, bx + 17, by + 17, 0x66FFFFFF);
        guiGraphics.pose().popPose();
    }

    private void renderDisenchantTab(GuiGraphics guiGraphics, int left, int top) {
        renderPageBackdrop(guiGraphics, left, top);
        // Frame around the disenchant input slot.
        renderSlotFrame(guiGraphics, left + 29, top + 34);
    }

    private void renderPoolTab(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        renderPageBackdrop(guiGraphics, left, top);
        int poolPage = this.menu.getPoolPage();
        // One frame per stash slot, 18 px apart from (33, 13), for the menu's current number of
        // stash rows.
        for (int row = 0; row < this.menu.stashRows(); row++) {
            for (int col = 0; col < FairytaleEnchantmentMenu.STASH_COLUMNS; col++) {
                renderSlotFrame(guiGraphics, left + 33 + col * 18, top + 13 + row * 18);
            }
        }
        int pageCount = this.menu.getPoolPageCount();
        // The page label appears only when there is more than one pool page, centred at x 136
        // between the page buttons.
        if (pageCount > 1) {
            String pageLabel = (poolPage + 1) + "/" + pageCount;
            guiGraphics.drawString(this.font, pageLabel, left + 136 - this.font.width(pageLabel) / 2,
                    top + 70, TEXT_COLOR, false);
        }
        int bx = left + CATALOG_BUTTON_X;
        int by = top + CATALOG_BUTTON_Y;
        renderSlotFrame(guiGraphics, bx, by);
        guiGraphics.renderFakeItem(CATALOG_ICON, bx + 1, by + 1);
        if (isHoveringCatalogButton(mouseX, mouseY)) {
            highlightSlot(guiGraphics, bx, by);
        }
        // The help glyph sits 2 px inside its 10 px hit box.
        renderHelpLamp(guiGraphics, left + HELP_BUTTON_X + 2, top + HELP_BUTTON_Y + 2, isHoveringHelpButton(mouseX, mouseY));
    }

    private void renderHelpLamp(GuiGraphics guiGraphics, int x, int y, boolean hovered) {
        guiGraphics.fill(x, y, x + 6, y + 6, hovered ? SLOT_LIGHT : SLOT_DARK);
        guiGraphics.fill(x + 1, y + 1, x + 5, y + 5, hovered ? LOOK_GREY : LOOK_GREY_DIM);
        drawGlyph(guiGraphics, HELP_GLYPH, x + 2, y + 1, 1.0F, SLOT_DARK, SLOT_DARK);
    }

    private boolean isHoveringHelpButton(double mouseX, double mouseY) {
        return isHovering(HELP_BUTTON_X, HELP_BUTTON_Y, GLYPH_HIT, GLYPH_HIT, mouseX, mouseY);
    }

    private boolean isHoveringCatalogButton(double mouseX, double mouseY) {
        return isHovering(CATALOG_BUTTON_X, CATALOG_BUTTON_Y, 18, 18, mouseX, mouseY);
    }

    private boolean isOverTargetButton(double mouseX, double mouseY) {
        return isHovering(TARGET_BUTTON_X, TARGET_BUTTON_Y, 18, 18, mouseX, mouseY);
    }

    // The star shown over the capability button for the armed mode, or null.
    private ModeStar armedStar() {
        TableRite rite = this.menu.riteMode();
        if (rite == null) {
            return targetedEnchantment() == null ? null : STAR_TARGET;
        }
        return rite.rank() <= 1 ? STAR_INFUSE : STAR_ULTIMATE;
    }

    private boolean isHoveringTargetButton(double mouseX, double mouseY) {
        // Hover counts only when targeting is unlocked, for highlight and click; the tooltip uses
        // isOverTargetButton, so the locked button can still explain itself.
        return this.menu.isTargetingUnlocked() && isOverTargetButton(mouseX, mouseY);
    }

    private List<Component> rerollTooltip() {
        // With no charges left (0 or below) only the spent line shows.
        if (this.menu.rerollsLeft() <= 0) {
            return List.of(Component.translatable("screen.fairytales_magic.rite.reroll.spent")
                    .withStyle(ChatFormatting.GRAY));
        }
        return List.of(Component.translatable("screen.fairytales_magic.rite.reroll"),
                Component.translatable("screen.fairytales_magic.rite.reroll.cost", this.menu.rerollXp())
                        .withStyle(ChatFormatting.GRAY));
    }

    private List<Component> capabilityButtonTooltip() {
        if (!this.menu.isTargetingUnlocked()) {
            // Locked targeting shows the maximum table level as its required level, with a buy
            // line when it can be bought.
            return lockLines(FairytaleConfig.MAX_TABLE_LEVEL.get(), TablePool.FEATURE_TARGETING,
                    this.menu.canBuyFeature(TablePool.FEATURE_TARGETING));
        }
        TableRite rite = this.menu.riteMode();
        if (rite != null) {
            return List.of(rite.title());
        }
        Holder<Enchantment> target = targetedEnchantment();
        if (target != null) {
            return List.of(Component.translatable("screen.fairytales_magic.target.chosen",
                    Enchantment.getFullname(target, Math.max(1, this.menu.getTargetLevel()))));
        }
        return List.of(Component.translatable(this.menu.anyRiteUnlocked()
                ? "screen.fairytales_magic.capabilities" : "screen.fairytales_magic.target.empty"));
    }

    private int pickerX() {
        return (this.width - PICKER_W) / 2;
    }

    private int pickerY() {
        return (this.height - PICKER_H) / 2;
    }

    private void renderTargetPicker(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.pose().pushPose();
        // Pushed to z 500 with a full-screen dim, so the picker covers items and the window
        // underneath.
        guiGraphics.pose().translate(0, 0, 500);
        guiGraphics.fill(0, 0, this.width, this.height, 0x90000000);
        int x = pickerX();
        int y = pickerY();
        popPanel(guiGraphics, x, y, PICKER_W, PICKER_H);
        guiGraphics.drawString(this.font, Component.translatable("screen.fairytales_magic.target.title"), x + 8, y + 8, TEXT_COLOR, false);
        int pageCount = targetPageCount();
        String pageStr = (this.targetPage + 1) + "/" + pageCount;
        guiGraphics.drawString(this.font, pageStr, x + PICKER_W - 8 - this.font.width(pageStr), y + 8, DETAIL_MUTED, false);

        Holder<Enchantment> current = targetedEnchantment();
        // Only the rows of the current page are drawn.
        int start = this.targetPage * PICKER_ROWS;
        for (int i = 0; i < PICKER_ROWS && start + i < this.targetEntries.size(); i++) {
            TargetEntry entry = this.targetEntries.get(start + i);
            int ex = x + 8;
            int ey = y + 22 + i * 18;
            // The current target is tinted gold; other rows tint white on hover.
            if (entry.holder().equals(current)) {
                guiGraphics.fill(ex - 2, ey - 1, ex + PICKER_W - 8 - 6, ey + 17, 0x50FFCC33);
            } else if (isHoveringTargetEntry(x, y, i, mouseX, mouseY)) {
                guiGraphics.fill(ex - 2, ey - 1, ex + PICKER_W - 8 - 6, ey + 17, 0x30FFFFFF);
            }
            guiGraphics.renderFakeItem(CATALOG_BOOK, ex, ey);
            Component level = Component.translatable("enchantment.level." + entry.nextLevel());
            int levelWidth = this.font.width(level);
            // Cut by width so long names never run into the level.
            int nameMax = PICKER_W - 44 - levelWidth;
            String name = this.font.substrByWidth(entry.holder().value().description(), nameMax).getString();
            guiGraphics.drawString(this.font, name, ex + 20, ey + 4, CATALOG_GREEN, true);
            // The next level is right-aligned 16 px from the picker's edge.
            guiGraphics.drawString(this.font, level, x + PICKER_W - 8 - 8 - levelWidth, ey + 4, CATALOG_MARK, true);
        }

        this.pickerPrevButton.setPosition(x + 10, y + PICKER_H - 18);
        this.pickerNextButton.setPosition(x + PICKER_W - 33, y + PICKER_H - 18);
        // Page buttons show only when a page exists in that direction.
        this.pickerPrevButton.visible = this.targetPage > 0;
        this.pickerNextButton.visible = this.targetPage < pageCount - 1;
        this.pickerPrevButton.render(guiGraphics, mouseX, mouseY, partialTick);
        this.pickerNextButton.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.pose().popPose();
    }

    // Leaves room for the longest detail text among the rows.
    private int choiceHeight(List<Capability> rows) {
        int textLines = 0;
        for (Capability row : rows) {
            textLines = Math.max(textLines, this.font.split(row.detail(), CHOICE_TEXT_W).size());
        }
        // Three rows with at most two detail lines give 22 + 3 * 18 + 2 * 10 + 12 = 108 px, so the
        // height does not jump as the hovered row changes.
        return CHOICE_TOP + rows.size() * CHOICE_ROW_H + textLines * 10 + CHOICE_DETAIL_PAD;
    }

    private void renderCapabilityPicker(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        List<Capability> rows = capabilities();
        int choiceHeight = choiceHeight(rows);
        int x = (this.width - CHOICE_W) / 2;
        // Centred on screen using the same height as choiceMouseClicked, so the hit tests match
        // the drawing.
        int y = (this.height - choiceHeight) / 2;
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(0, 0, 500);
        guiGraphics.fill(0, 0, this.width, this.height, 0x90000000);
        popPanel(guiGraphics, x, y, CHOICE_W, choiceHeight);
        guiGraphics.drawString(this.font, Component.translatable("screen.fairytales_magic.capabilities"), x + 8, y + 8, TEXT_COLOR, false);

        int hovered = hoveredChoiceRow(x, y, rows.size(), mouseX, mouseY);
        for (int i = 0; i < rows.size(); i++) {
            int ex = x + 8;
            int ey = y + CHOICE_TOP + i * CHOICE_ROW_H;
            // The running capability is tinted gold; other rows tint white on hover.
            if (rows.get(i).mode() == runningMode()) {
                guiGraphics.fill(ex - 2, ey - 1, x + CHOICE_W - 8, ey + 17, 0x50FFCC33);
            } else if (i == hovered) {
                guiGraphics.fill(ex - 2, ey - 1, x + CHOICE_W - 8, ey + 17, 0x30FFFFFF);
            }
            guiGraphics.renderFakeItem(rows.get(i).icon(), ex, ey);
            guiGraphics.drawString(this.font, this.font.substrByWidth(rows.get(i).name(), 190).getString(),
                    ex + 20, ey + 4, CATALOG_GREEN, true);
        }
        // Detail of the hovered row, or of the running one when nothing is hovered.
        int shown = hovered >= 0 ? hovered : runningRow(rows);
        if (shown >= 0) {
            // Detail text starts 4 px below the last row.
            int textY = y + CHOICE_TOP + rows.size() * CHOICE_ROW_H + 4;
            for (FormattedCharSequence line : this.font.split(rows.get(shown).detail(), CHOICE_TEXT_W)) {
                guiGraphics.drawString(this.font, line, x + 8, textY, DETAIL_MUTED, false);
                textY += 10;
            }
        }
        guiGraphics.pose().popPose();
    }

    private int hoveredChoiceRow(int x, int y, int rowCount, double mouseX, double mouseY) {
        for (int i = 0; i < rowCount; i++) {
            int ey = y + CHOICE_TOP + i * CHOICE_ROW_H;
            // Row box runs from 6 px inside the left edge to 8 px before the right edge, 18 px
            // tall starting 1 px above the icon.
            if (mouseX >= x + 6 && mouseX < x + CHOICE_W - 8 && mouseY >= ey - 1 && mouseY < ey + 17) {
                return i;
            }
        }
        return -1;
    }

    private int runningRow(List<Capability> rows) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).mode() == runningMode()) {
                return i;
            }
        }
        return -1;
    }

    private void choiceMouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0) {
            return;
        }
        List<Capability> rows = capabilities();
        int choiceHeight = choiceHeight(rows);
        int x = (this.width - CHOICE_W) / 2;
        int y = (this.height - choiceHeight) / 2;
        int row = hoveredChoiceRow(x, y, rows.size(), mouseX, mouseY);
        // A click on a row picks it and a click outside the panel closes it; a click inside the
        // panel but off the rows does nothing.
        if (row >= 0) {
            pickCapability(rows.get(row));
        } else if (mouseX < x || mouseX >= x + CHOICE_W || mouseY < y || mouseY >= y + choiceHeight) {
            this.choiceOpen = false;
        }
    }

    private boolean isHoveringTargetEntry(int x, int y, int row, double mouseX, double mouseY) {
        // Rows are 18 px apart starting at y + 21, matching the highlight drawn from ey - 1 to ey
        // + 17.
        return mouseX >= x + 6 && mouseX < x + PICKER_W - 8 - 6 && mouseY >= y + 21 + row * 18 && mouseY < y + 39 + row * 18;
    }

    private void targetPickerMouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0) {
            return;
        }
        // The page buttons take the click first.
        if (!this.pickerPrevButton.mouseClicked(mouseX, mouseY, button) && !this.pickerNextButton.mouseClicked(mouseX, mouseY, button)) {
            int x = pickerX();
            int y = pickerY();
            int start = this.targetPage * PICKER_ROWS;
            for (int i = 0; i < PICKER_ROWS && start + i < this.targetEntries.size(); i++) {
                if (isHoveringTargetEntry(x, y, i, mouseX, mouseY)) {
                    // Choosing closes the picker before chooseTarget may open the level picker.
                    this.targetPickerOpen = false;
                    this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0F));
                    chooseTarget(this.targetEntries.get(start + i));
                    return;
                }
            }
            if (mouseX < x || mouseX >= x + PICKER_W || mouseY < y || mouseY >= y + PICKER_H) {
                this.targetPickerOpen = false;
            }
        }
    }

    // Re-picking the current target keeps its level; a new target starts at its next level.
    private void chooseTarget(TargetEntry entry) {
        if (entry.holder().equals(targetedEnchantment())) {
            // Comparing with the current target keeps a level already raised in the level picker
            // when the same row is chosen again. Nothing is sent: the menu reads the same id and
            // level again as a toggle and would clear the target.
            return;
        }
        // A new target is sent at its next level first; the level picker can then move it higher.
        sendTarget(entry.holder(), entry.nextLevel());
        // The level picker opens only when more than one level is available.
        if (entry.maxLevel() > entry.nextLevel()) {
            openLevelPicker(entry);
        }
    }

    private void sendTarget(Holder<Enchantment> target, int level) {
        // The registry id and the level are packed into one button id by the menu.
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId,
                FairytaleEnchantmentMenu.targetButton(Enchants.idOf(this.minecraft.level.registryAccess(), target), level));
    }

    private void openLevelPicker(TargetEntry entry) {
        this.levelTarget = entry.holder();
        this.levelMin = entry.nextLevel();
        // Steps cover next level to max level: next 2 and max 5 give 4 steps, and step 3 sends
        // level 5. Every step change sends the target again.
        this.levelSlider = new StepSlider(levelPickerX() + LEVEL_SLIDER_X, levelPickerY() + LEVEL_SLIDER_Y,
                LEVEL_SLIDER_W, entry.maxLevel() - entry.nextLevel() + 1, 0,
                () -> sendTarget(this.levelTarget, this.levelMin + this.levelSlider.step()));
        this.levelGrabbed = false;
        this.levelPickerOpen = true;
        openWindow();
    }

    private int levelPickerX() {
        return (this.width - LEVEL_PICKER_W) / 2;
    }

    private int levelPickerY() {
        return (this.height - LEVEL_PICKER_H) / 2;
    }

    private void renderLevelPicker(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(0, 0, 500);
        guiGraphics.fill(0, 0, this.width, this.height, 0x90000000);
        int x = levelPickerX();
        int y = levelPickerY();
        popPanel(guiGraphics, x, y, LEVEL_PICKER_W, LEVEL_PICKER_H);
        // The level shown is levelMin plus the slider step.
        Component level = Component.translatable("enchantment.level." + (this.levelMin + this.levelSlider.step()));
        guiGraphics.drawString(this.font, level, x + (LEVEL_PICKER_W - this.font.width(level)) / 2, y + 10, TEXT_COLOR, false);
        // Repositioned each frame, since the picker is centred on the current screen size.
        this.levelSlider.setPosition(x + LEVEL_SLIDER_X, y + LEVEL_SLIDER_Y);
        this.levelSlider.render(guiGraphics, mouseX, mouseY, this.levelGrabbed);
        Component hint = Component.translatable("screen.fairytales_magic.target.level.close");
        guiGraphics.drawString(this.font, hint, x + (LEVEL_PICKER_W - this.font.width(hint)) / 2,
                y + LEVEL_PICKER_H - 7 - 8, DETAIL_MUTED, false);
        guiGraphics.pose().popPose();
    }

    private void levelPickerMouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0) {
            return;
        }
        // Clicking the slider grabs and moves it, and a click outside the picker closes it; other
        // clicks inside are ignored.
        if (this.levelSlider.isOver(mouseX, mouseY)) {
            this.levelGrabbed = true;
            this.levelSlider.follow(mouseX);
            return;
        }
        int x = levelPickerX();
        int y = levelPickerY();
        if (mouseX < x || mouseX >= x + LEVEL_PICKER_W || mouseY < y || mouseY >= y + LEVEL_PICKER_H) {
            closeLevelPicker();
        }
    }

    private void closeLevelPicker() {
        // Closing keeps the level already sent.
        this.levelPickerOpen = false;
        this.levelGrabbed = false;
    }

    /**
     * Screen regions in use outside the main window: the tab column and everything to the right of
     * the window, or the whole screen while a pop-up is open.
     */
    public List<Rect2i> getExtraAreas() {
        if (windowInFront()) {
            return List.of(new Rect2i(0, 0, this.width, this.height));
        }
        List<Rect2i> areas = new ArrayList<>();
        areas.add(new Rect2i(this.leftPos - TAB_COLUMN_WIDTH, this.topPos + 8,
                TAB_COLUMN_WIDTH, this.visibleTabCount * 26 - 2));
        areas.add(new Rect2i(this.leftPos + this.imageWidth, 0,
                this.width - this.leftPos - this.imageWidth, this.height));
        return areas;
    }

    // The side panel: table level with its progress bar, unlocked books and bookshelf power.
    // Folds into a small lamp in the corner.
    private void renderSidePanel(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        // Rebuilt every frame, since the level, the unlocked count and the power can change.
        this.panelRows = buildPanelRows();
        boolean overLamp = isHoveringLamp(mouseX, mouseY);
        boolean overLook = isOverLookButton(mouseX, mouseY);
        // Glints start when hovering begins and reset when the cursor leaves.
        this.lampGlintStart = armGlint(this.lampGlintStart, overLamp);
        this.lookGlintStart = armGlint(this.lookGlintStart, overLook);

        int x = left + SIDE_PANEL_X;
        int y = top + SIDE_PANEL_Y;
        float progress = foldProgress();
        // With progress 0.3 the width share is 0.3 / 0.45 = 0.667, giving about 67 px between 12
        // and 94, while the height share is still 0, so the height stays 12.
        float widthProgress = Mth.clamp(progress / FOLD_WIDTH_SHARE, 0, 1);
        // Width unfolds first, then height.
        int width = Math.round(Mth.lerp(widthProgress, LAMP_SIZE, SIDE_PANEL_WIDTH));
        int height = Math.round(Mth.lerp(
                Mth.clamp((progress - FOLD_WIDTH_SHARE) / (1 - FOLD_WIDTH_SHARE), 0, 1),
                LAMP_SIZE, sidePanelHeight()));
        drawPanel(guiGraphics, x, y, width, height);

        // Until the panel is fully unfolded only the lamp is drawn, moving from the top-left
        // corner towards its final bottom-right spot.
        if (progress < 1) {
            int glyphX = Math.round(Mth.lerp(progress, x + 3, x + width - 11));
            int glyphY = Math.round(Mth.lerp(progress, y + 3, y + height - 11));
            renderLamp(guiGraphics, glyphX, glyphY, overLamp);
            return;
        }

        int level = this.menu.getTableLevel();
        int maxLevel = FairytaleConfig.MAX_TABLE_LEVEL.get();
        int rowX = x + 5;
        int rowY = y + PANEL_TOP;
        drawLabelRow(guiGraphics, this.panelRows[0], levelValueColor(), rowX, rowY);
        rowY += this.panelRows[0].height();
        int thisLevelBooks = TablePool.booksForLevel(level);
        // Books needed to go from this level to the next, at least 1 so the bar never divides by
        // zero.
        int booksPerLevel = Math.max(1, TablePool.booksForLevel(level + 1) - thisLevelBooks);
        guiGraphics.fill(rowX, rowY, rowX + PANEL_INNER_W, rowY + 4, SHADE_DARK);
        // At maximum level the bar is full; otherwise, with 10 books for this level, 16 for the
        // next and 13 unlocked, it fills 84 * 3 / 6 = 42 px.
        int filled = level >= maxLevel ? PANEL_INNER_W
                : PANEL_INNER_W * Mth.clamp(this.menu.getUnlockedCount() - thisLevelBooks, 0, booksPerLevel) / booksPerLevel;
        guiGraphics.fill(rowX, rowY, rowX + filled, rowY + 4, 0xFF80FF20);
        rowY += PANEL_BAR_ROW;
        drawLabelRow(guiGraphics, this.panelRows[1], TEXT_COLOR, rowX, rowY);
        rowY += this.panelRows[1].height();
        drawLabelRow(guiGraphics, this.panelRows[2], TEXT_COLOR, rowX, rowY);

        // The lamp sits 11 px in from the bottom-right corner, and the look button 12 px to its
        // left.
        renderLamp(guiGraphics, x + width - 11, y + height - 11, overLamp);
        if (hasLookButton()) {
            renderLookButton(guiGraphics, x + width - 23, y + height - 11, overLook);
        }
        renderLookPanel(guiGraphics, mouseX, mouseY);

        if (this.levelNotice != null && Util.getMillis() - this.levelNoticeStart < NOTICE_MS) {
            // Below the look panel when it is open
            int noticeY = y + height + 3 + (lookPanelOpen ? LOOK_PANEL_H + 3 : 0);
            // The notice wraps to the panel's width, 9 px per line.
            for (FormattedCharSequence line : this.font.split(this.levelNotice, width)) {
                guiGraphics.drawString(this.font, line, x, noticeY, LEVEL_FAIL_FLASH, false);
                noticeY += 9;
            }
        }
    }

    private static float foldProgress() {
        // Cubic ease-out of the fold, where an unset start counts as finished. Collapsing returns
        // 1 - eased, so 1 means fully open and 0 fully folded.
        float t = sideFoldStart == Long.MIN_VALUE ? 1
                : Mth.clamp((Util.getMillis() - sideFoldStart) / (float) FOLD_MS, 0, 1);
        float eased = 1 - (1 - t) * (1 - t) * (1 - t);
        return sidePanelCollapsed ? 1 - eased : eased;
    }

    private int levelValueColor() {
        // Rank 0 shows the ready colour when a raise is possible; higher ranks use fixed colours,
        // and any recent flash is blended over the result.
        int color = switch (TablePool.rank(this.menu.getTableLevel())) {
            case 0 -> canRaiseLevel() ? LEVEL_READY : TEXT_COLOR;
            case 1 -> LEVEL_RANK_1;
            default -> LEVEL_RANK_2;
        };
        return flashColor(color);
    }

    private int flashColor(int resting) {
        return fadeFrom(this.levelFlashOk ? LEVEL_OK_FLASH : LEVEL_FAIL_FLASH, this.levelFlashStart, resting);
    }

    // Fades from the flash colour back to the resting colour over FLASH_MS.
    private static int fadeFrom(int flash, long start, int resting) {
        // With start at Long.MIN_VALUE the subtraction wraps to a negative value, so t < 0 and the
        // resting colour is returned.
        float t = (Util.getMillis() - start) / (float) FLASH_MS;
        // Halfway through, the result is an even blend of the flash and resting colours.
        return t < 0 || t > 1 ? resting : FastColor.ARGB32.lerp(t, flash, resting);
    }

    private boolean canRaiseLevel() {
        int level = this.menu.getTableLevel();
        // Below the maximum, and outside creative, the level earned by the unlocked books must be
        // higher than the current one.
        return level < FairytaleConfig.MAX_TABLE_LEVEL.get()
                && (creative() || level < TablePool.tableLevel(this.menu.getUnlockedCount()));
    }

    private boolean canAffordLevel(int cost) {
        // Compares total XP points, not levels; creative always passes.
        return this.minecraft.player != null && (this.minecraft.player.getAbilities().instabuild
                || FairytaleEnchantmentHelper.playerXpPoints(this.minecraft.player) >= cost);
    }

    private boolean isHoveringLevel(double mouseX, double mouseY) {
        // The hover area covers only the level label's lines, and nothing while folded.
        return !sidePanelCollapsed && isHovering(SIDE_PANEL_X + 5, SIDE_PANEL_Y + 5,
                PANEL_INNER_W, this.panelRows[0].rows() * PANEL_LINE, mouseX, mouseY);
    }

    private List<Component> levelTooltip() {
        int level = this.menu.getTableLevel();
        if (level >= FairytaleConfig.MAX_TABLE_LEVEL.get()) {
            return List.of(Component.translatable("screen.fairytales_magic.level.max"));
        }
        int cost = TablePool.raiseLevelCost(level);
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("screen.fairytales_magic.level.raise", level + 1));
        lines.add(Component.translatable("screen.fairytales_magic.level.cost", cost)
                .withStyle(canAffordLevel(cost) ? ChatFormatting.GREEN : ChatFormatting.RED));
        // The books line is added while the books do not yet allow the raise.
        if (!canRaiseLevel()) {
            lines.add(Component.translatable("screen.fairytales_magic.level.needs_books")
                    .withStyle(ChatFormatting.GRAY));
        }
        return lines;
    }

    private void tryRaiseLevel() {
        // At the maximum nothing happens; then missing books, then missing XP, each refused with a
        // red flash and a notice.
        if (this.menu.getTableLevel() >= FairytaleConfig.MAX_TABLE_LEVEL.get()) {
            return;
        }
        if (!canRaiseLevel()) {
            flashLevel(false, "screen.fairytales_magic.level.needs_books");
            return;
        }
        if (!canAffordLevel(TablePool.raiseLevelCost(this.menu.getTableLevel()))) {
            flashLevel(false, "screen.fairytales_magic.level.needs_xp");
            return;
        }
        flashLevel(true, null);
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, FairytaleEnchantmentMenu.BUTTON_RAISE_LEVEL);
    }

    private void flashLevel(boolean ok, String noticeKey) {
        // Restarts the flash and the notice; a null key clears any previous notice.
        this.levelFlashStart = Util.getMillis();
        this.levelFlashOk = ok;
        this.levelNotice = noticeKey == null ? null : Component.translatable(noticeKey);
        this.levelNoticeStart = Util.getMillis();
        playUi(ok ? SoundEvents.EXPERIENCE_ORB_PICKUP : SoundEvents.NOTE_BLOCK_BASS.value(),
                ok ? 1.2F : 0.6F);
    }

    private void renderLamp(GuiGraphics guiGraphics, int gx, int gy, boolean hovered) {
        guiGraphics.fill(gx, gy, gx + 6, gy + 6, hovered ? SLOT_LIGHT : SLOT_DARK);
        // The lamp fills with the rank colour only when the menu reports the cap as lifted.
        guiGraphics.fill(gx + 1, gy + 1, gx + 5, gy + 5, this.menu.isCapLifted() ? rankLampColor() : LAMP_OFF);
        renderGlint(guiGraphics, gx, gy, this.lampGlintStart);
    }

    // Start time of the hover glint; reset when the cursor leaves.
    private static long armGlint(long began, boolean hovered) {
        if (!hovered) {
            return Long.MIN_VALUE;
        }
        return began == Long.MIN_VALUE ? Util.getMillis() : began;
    }

    private void renderGlint(GuiGraphics g, int px, int py, long began) {
        if (began == Long.MIN_VALUE) {
            return;
        }
        // Position within the current cycle, from 0 to 1.
        float cycle = (Util.getMillis() - began) % GLINT_PERIOD_MS / (float) GLINT_PERIOD_MS;
        // A diagonal streak sweeping across the glyph.
        if (cycle < 0.2F) {
            // The streak reaches 8 diagonal steps over the first 20% and lights up to four pixels
            // of a 4 by 4 area; at cycle 0.1 reach is 4, lighting the pixels where t = 4 - i falls
            // in 0 to 3, that is i = 1 to 3.
            int reach = (int) (cycle / 0.2F * 8);
            for (int i = 0; i < 4; i++) {
                int t = reach - i;
                if (t >= 0 && t < 4) {
                    g.fill(px + 1 + i, py + 1 + t, px + 2 + i, py + 2 + t, LAMP_GLINT);
                }
            }
        }
        // Then a small sparkle that swells and shrinks at the corner.
        float star = (cycle - 0.16F) / 0.14F;
        // The sparkle runs from 16% to 30% of the cycle: a diamond of radius 1 at its ends and 2
        // in its middle half, with a white centre.
        if (star >= 0 && star <= 1) {
            int cx = px + 5;
            int cy = py + 5;
            int half = star < 0.25F || star > 0.75F ? 1 : 2;
            for (int d = -half; d <= half; d++) {
                int span = half - Math.abs(d);
                g.fill(cx + d, cy - span, cx + d + 1, cy + span + 1, LAMP_GLINT);
            }
            g.fill(cx, cy, cx + 1, cy + 1, 0xFFFFFFFF);
        }
    }

    private int rankLampColor() {
        return switch (TablePool.rank(this.menu.getTableLevel())) {
            case 0 -> LAMP_GOLD;
            case 1 -> LAMP_EMERALD;
            default -> LAMP_DIAMOND;
        };
    }

    private boolean isHoveringLamp(double mouseX, double mouseY) {
        if (sidePanelCollapsed) {
            // Folded, the whole 12 px lamp panel is the hit box; unfolded, it is a 10 px box at x
            // 257 near the panel's bottom-right.
            return isHovering(SIDE_PANEL_X, SIDE_PANEL_Y, LAMP_SIZE, LAMP_SIZE, mouseX, mouseY);
        }
        return isHovering(257, SIDE_PANEL_Y + sidePanelHeight() - 13, GLYPH_HIT, GLYPH_HIT, mouseX, mouseY);
    }

    /**
     * A wrapped panel label with its value; valueRow is the line the right-aligned value sits on,
     * which can be one past the last label line.
     */
    private record LabelRow(List<FormattedCharSequence> lines, Component value, int valueRow) {
        int rows() {
            // Two label lines with the value on a third line give 3 rows.
            return Math.max(lines.size(), valueRow + 1);
        }

        int height() {
            // Ten pixels per row plus a 2 px gap.
            return rows() * PANEL_LINE + PANEL_ROW_GAP;
        }
    }

    private LabelRow labelRow(String key, Component value) {
        // The label is split with an empty argument, since the value is drawn separately at the
        // right.
        List<FormattedCharSequence> lines = this.font.split(Component.translatable(
                "screen.fairytales_magic.panel." + key, ""), PANEL_INNER_W);
        // The width of the last label line decides whether the value fits beside it with 3 px to
        // spare.
        int tail = this.font.width(lines.get(lines.size() - 1));
        // The value shares the label's last line when it fits, otherwise it goes one row below.
        int valueRow = tail + 3 + this.font.width(value) <= PANEL_INNER_W ? lines.size() - 1 : lines.size();
        return new LabelRow(lines, value, valueRow);
    }

    private LabelRow[] buildPanelRows() {
        int maxLevel = FairytaleConfig.MAX_TABLE_LEVEL.get();
        Component level = TablePool.levelLabel(this.menu.getTableLevel());
        // Bookshelf power is capped at the full value and shown out of 15.
        int power = Math.min(this.menu.getBookshelfPower(), TablePool.FULL_BOOKSHELF_POWER);
        return new LabelRow[]{
                labelRow("level", canRaiseLevel() ? level.copy().withStyle(ChatFormatting.BOLD) : level),
                labelRow("unlocked", Component.literal(this.menu.getUnlockedCount() + "/" + TablePool.booksForLevel(maxLevel))),
                labelRow("power", Component.literal(power + "/15")),
        };
    }

    private int sidePanelHeight() {
        // Fixed top, bar and bottom space, plus the height of each label row.
        int height = PANEL_TOP + PANEL_BAR_ROW + PANEL_BOTTOM;
        for (LabelRow row : this.panelRows) {
            height += row.height();
        }
        return height;
    }

    private void drawLabelRow(GuiGraphics guiGraphics, LabelRow row, int valueColor, int rowX, int rowY) {
        for (int i = 0; i < row.lines().size(); i++) {
            guiGraphics.drawString(this.font, row.lines().get(i), rowX, rowY + PANEL_LINE * i, TEXT_COLOR, false);
        }
        // The value is right-aligned to the text width on its own row.
        guiGraphics.drawString(this.font, row.value(), rowX + PANEL_INNER_W - this.font.width(row.value()),
                rowY + PANEL_LINE * row.valueRow(), valueColor, false);
    }

    private void popPanel(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        // Pop scale around the panel's centre, then the panel itself.
        popWindow(guiGraphics, x + width / 2, y + height / 2);
        drawPanel(guiGraphics, x, y, width, height);
    }

    // A bevelled panel with a black outline.
    private static void drawPanel(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF000000);
        g.fill(x, y, x + w, y + h, PANEL_COLOR);
        g.fill(x, y, x + w, y + 1, SLOT_LIGHT);
        g.fill(x, y, x + 1, y + h, SLOT_LIGHT);
        g.fill(x, y + h - 1, x + w, y + h, SHADE_DARK);
        g.fill(x + w - 1, y + 1, x + w, y + h, SHADE_DARK);
    }

    private void renderPageBackdrop(GuiGraphics guiGraphics, int left, int top) {
        guiGraphics.fill(left + PAGE_X, top + PAGE_Y, left + PAGE_X + PAGE_W, top + PAGE_Y + PAGE_H, PANEL_COLOR);
    }

    private void renderSlotFrame(GuiGraphics guiGraphics, int x, int y) {
        // An 18 by 18 sunken frame: dark top and left edges, light bottom and right edges, grey
        // inside.
        int border = SLOT_DARK;
        int inner = SLOT_INNER;
        guiGraphics.fill(x, y, x + 17, y + 1, border);
        guiGraphics.fill(x, y, x + 1, y + 17, border);
        guiGraphics.fill(x + 1, y + 17, x + 18, y + 18, SLOT_LIGHT);
        guiGraphics.fill(x + 17, y + 1, x + 18, y + 18, SLOT_LIGHT);
        guiGraphics.fill(x + 1, y + 1, x + 17, y + 17, inner);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Guests are hidden before super.render draws the widgets.
        hideGuestWidgets();
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // The disenchant preview is drawn even under a pop-up.
        if (this.onTab(FairytaleEnchantmentMenu.TAB_DISENCHANT) && !this.cachedDisenchantLines.isEmpty()) {
            renderDisenchantPreview(guiGraphics);
        }
        // An open pop-up is drawn last and ends the frame, so no tooltips show through it.
        if (this.helpOpen) {
            renderPoolHelp(guiGraphics);
            return;
        }
        if (this.confirmOpen) {
            renderConfirmDialog(guiGraphics, mouseX, mouseY, partialTick);
            return;
        }
        if (this.catalogOpen) {
            renderCatalog(guiGraphics, mouseX, mouseY, partialTick);
            return;
        }
        if (this.targetPickerOpen) {
            renderTargetPicker(guiGraphics, mouseX, mouseY, partialTick);
            return;
        }
        if (this.levelPickerOpen) {
            renderLevelPicker(guiGraphics, mouseX, mouseY);
            return;
        }
        if (this.choiceOpen) {
            renderCapabilityPicker(guiGraphics, mouseX, mouseY);
            return;
        }
        // Slot tooltips come first, then the screen's own hover tooltips.
        this.renderTooltip(guiGraphics, mouseX, mouseY);
        if (tabState(this.menu.getCurrentTab()) == TabState.RITUAL) {
            renderOfferingTooltip(guiGraphics, mouseX, mouseY);
        }
        if (onTab(FairytaleEnchantmentMenu.TAB_ENCHANT)) {
            TableRite rite = this.menu.riteMode();
            if (rite == null) {
                renderEnchantOptionTooltips(guiGraphics, mouseX, mouseY);
            } else {
                renderRiteRowTooltip(guiGraphics, rite, mouseX, mouseY);
            }
        }
        if (onTab(FairytaleEnchantmentMenu.TAB_POOL) && isHoveringCatalogButton(mouseX, mouseY)) {
            guiGraphics.renderTooltip(this.font, Component.translatable("screen.fairytales_magic.catalog"), mouseX, mouseY);
        }
        if (onTab(FairytaleEnchantmentMenu.TAB_POOL) && isHoveringHelpButton(mouseX, mouseY)) {
            guiGraphics.renderTooltip(this.font, Component.translatable("screen.fairytales_magic.pool.help"), mouseX, mouseY);
        }
        if (isHoveringReroll(mouseX, mouseY)) {
            guiGraphics.renderComponentTooltip(this.font, rerollTooltip(), mouseX, mouseY);
        }
        if (onTab(FairytaleEnchantmentMenu.TAB_ENCHANT) && isOverTargetButton(mouseX, mouseY)) {
            guiGraphics.renderComponentTooltip(this.font, capabilityButtonTooltip(), mouseX, mouseY);
        }
        if (isHoveringLevel(mouseX, mouseY)) {
            guiGraphics.renderComponentTooltip(this.font, levelTooltip(), mouseX, mouseY);
        }
        if (lookPanelOpen) {
            renderLookOptionTooltip(guiGraphics, mouseX, mouseY);
        }
    }

    private void renderPoolHelp(GuiGraphics guiGraphics) {
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(0, 0, 500);
        guiGraphics.fill(0, 0, this.width, this.height, 0x90000000);
        // Help window height: a 24 px header, 10 px per body line, then a 6 px gap and the 10 px
        // close hint.
        int width = 236;
        Component title = Component.translatable("screen.fairytales_magic.tab.pool");
        Component body = Component.translatable("screen.fairytales_magic.pool.help.body");
        Component hint = Component.translatable("screen.fairytales_magic.pool.help.close");
        List<FormattedCharSequence> lines = this.font.split(body, width - 20);
        int height = 24 + lines.size() * 10 + 6 + 10;
        int x = (this.width - width) / 2;
        int y = (this.height - height) / 2;
        popPanel(guiGraphics, x, y, width, height);
        guiGraphics.drawString(this.font, title, x + (width - this.font.width(title)) / 2, y + 10, TEXT_COLOR, false);
        int lineY = y + 24;
        for (FormattedCharSequence line : lines) {
            guiGraphics.drawString(this.font, line, x + 10, lineY, TEXT_COLOR, false);
            lineY += 10;
        }
        guiGraphics.drawString(this.font, hint, x + (width - this.font.width(hint)) / 2, lineY + 6, DETAIL_MUTED, false);
        guiGraphics.pose().popPose();
    }

    private void renderConfirmDialog(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(0, 0, 500);
        guiGraphics.fill(0, 0, this.width, this.height, 0x90000000);
        Component title = Component.translatable("screen.fairytales_magic.disenchant.confirm.title");
        Component body = Component.translatable("screen.fairytales_magic.disenchant.confirm.body");
        Component hint = Component.translatable("screen.fairytales_magic.disenchant.confirm.shift");
        List<FormattedCharSequence> bodyLines = this.font.split(body, 210);
        int width = 230;
        // The hint is drawn at half scale, so it wraps at twice the width.
        List<FormattedCharSequence> hintLines = this.font.split(hint, (width - 8) * 2);
        // Height: 24 header, 10 per body line, 8 gap, 20 for the buttons, 6 gap, 5 per half-scale
        // hint line and 4 at the bottom.
        int height = 24 + bodyLines.size() * 10 + 8 + 20 + 6 + hintLines.size() * 5 + 4;
        int x = (this.width - width) / 2;
        int y = (this.height - height) / 2;
        popPanel(guiGraphics, x, y, width, height);
        int lineY = y + 10;
        guiGraphics.drawString(this.font, title, x + (width - this.font.width(title)) / 2, lineY, TEXT_COLOR, false);
        lineY += 14;
        for (FormattedCharSequence line : bodyLines) {
            guiGraphics.drawString(this.font, line, x + (width - this.font.width(line)) / 2, lineY, TEXT_COLOR, false);
            lineY += 10;
        }
        int buttonY = lineY + 8;
        // The buttons are centred with a 10 px gap between them.
        this.confirmYesButton.setPosition(x + width / 2 - 90 - 5, buttonY);
        this.confirmCancelButton.setPosition(x + width / 2 + 5, buttonY);
        this.confirmYesButton.render(guiGraphics, mouseX, mouseY, partialTick);
        this.confirmCancelButton.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.pose().pushPose();
        // The hint is drawn at half scale 26 px below the top of the buttons, so its 10 px lines
        // take 5 px on screen.
        guiGraphics.pose().translate(x + 4, buttonY + 26, 0);
        guiGraphics.pose().scale(0.5F, 0.5F, 1);
        int hintY = 0;
        for (FormattedCharSequence line : hintLines) {
            guiGraphics.drawString(this.font, line, 0, hintY, DETAIL_MUTED, false);
            hintY += 10;
        }
        guiGraphics.pose().popPose();
        // Two pops close first the hint scale and then the dialog layer.
        guiGraphics.pose().popPose();
    }

    private void refuseCapability() {
        // Starts the red flash on the capability button.
        this.capabilityFlashStart = Util.getMillis();
        playUi(SoundEvents.NOTE_BLOCK_BASS.value(), 0.6F);
    }

    private void sendReroll() {
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, FairytaleEnchantmentMenu.BUTTON_TRAIT_REROLL);
    }

    private void openCatalog() {
        // Keeps the last tab but refreshes the unlocked books and reloads that tab's rows.
        openWindow();
        this.catalogOpen = true;
        this.catalogUnlocked = unlockedNow();
        setCatalogTier(this.catalogTier);
    }

    private Set<Holder<Enchantment>> unlockedNow() {
        // Unlocked set derived from the books stored in the pool.
        return TablePool.unlockedFromBooks(this.menu.getPoolBooks());
    }

    // Tabs past the enchantment tiers show catalogue sections.
    @Nullable
    private CatalogSection catalogSection() {
        // Tier 4 maps to section index 0 and tiers 1 to 3 give negative indices; a null section
        // means an enchantment tier.
        return Catalog.byIndex(this.catalogTier - 1 - TIER_LABELS.length);
    }

    private int catalogSize() {
        // Row count of whichever list is in use.
        return catalogSection() == null ? this.catalogEntries.size() : this.catalogSectionEntries.size();
    }

    private static int catalogTabCount() {
        return TIER_LABELS.length + Catalog.all().size();
    }

    private static String catalogTabLabel(int tab) {
        // Here tab is zero-based, while catalogTier is one-based.
        return tab < TIER_LABELS.length ? TIER_LABELS[tab]
                : Catalog.all().get(tab - TIER_LABELS.length).label();
    }

    private void setCatalogTier(int tier) {
        // Switching tabs returns to page 1 and closes any open detail.
        this.catalogTier = tier;
        this.catalogPage = 0;
        closeCatalogDetail();
        this.catalogEntries.clear();
        this.catalogSectionEntries.clear();
        CatalogSection section = catalogSection();
        if (section != null) {
            this.catalogSectionEntries.addAll(section.entries());
            // Section entries are sorted by name.
            this.catalogSectionEntries.sort(Comparator.comparing(entry -> entry.name().getString()));
            return;
        }
        // Curses are left out of the catalogue
        Registry<Enchantment> registry = this.minecraft.level.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        // Every registered enchantment that is distributed, not a curse and of this tier, sorted
        // by name below.
        registry.holders().forEach(holder -> {
            if (!holder.is(EnchantmentTags.CURSE) && TablePool.isDistributed(holder) && TablePool.tierOf(holder) == tier) {
                this.catalogEntries.add(holder);
            }
        });
        this.catalogEntries.sort(Comparator.comparing(entry -> entry.value().description().getString()));
    }

    // Current height of the animated detail panel; clears the selection once fully closed.
    private int detailHeightNow() {
        if (this.catalogSelected == null && this.catalogEntry == null) {
            return 0;
        }
        // Cubic ease-out from detailAnimFrom to detailAnimTo: sliding from 0 to 94, at half time
        // the height is round(94 * 0.875) = 82.
        float f = Mth.clamp((Util.getMillis() - this.detailAnimStart)
                / (float) DETAIL_ANIM_MS, 0, 1);
        float eased = 1 - (1 - f) * (1 - f) * (1 - f);
        int height = Math.round(Mth.lerp(eased, this.detailAnimFrom, this.detailAnimTo));
        // Once a fold has fully finished, the selection and its lines are dropped, so later calls
        // return 0 early.
        if (height == 0 && this.detailAnimTo == 0 && f >= 1) {
            this.catalogSelected = null;
            this.catalogEntry = null;
            this.catalogDetailLines.clear();
        }
        return height;
    }

    private void toggleCatalogDetail(Holder<Enchantment> selected) {
        // Starts from the current animated height, so reversing mid-slide does not jump.
        int from = detailHeightNow();
        // A null, or the entry that is already open, folds the panel; holders are compared by
        // identity.
        if (selected == null || (selected == this.catalogSelected && this.detailAnimTo > 0)) {
            slideDetail(from, 0);
            return;
        }
        // Any other entry replaces the content and slides to its own height.
        this.catalogSelected = selected;
        buildDetailLines(selected);
        slideDetail(from, detailTargetHeight());
    }

    private void slideDetail(int from, int to) {
        this.detailAnimFrom = from;
        this.detailAnimTo = to;
        this.detailAnimStart = Util.getMillis();
    }

    private int detailTargetHeight() {
        // Socket row, 10 px of padding and 9 px per line, capped at 113: eight lines give 12 + 10
        // + 72 = 94.
        return Math.min(socketRowHeight() + 10 + this.catalogDetailLines.size() * 9, CATALOG_DETAIL_BOTTOM - CATALOG_GRID_TOP);
    }

    private void foldOpenDetail() {
        // Folds the open detail by toggling its own entry again, which takes the fold branch.
        if (this.catalogEntry != null) {
            toggleSectionDetail(this.catalogEntry);
        } else if (this.catalogSelected != null) {
            toggleCatalogDetail(this.catalogSelected);
        }
    }

    private void closeCatalogDetail() {
        // Closes at once, without animation.
        this.catalogSelected = null;
        this.catalogEntry = null;
        this.catalogDetailLines.clear();
        this.catalogDetailScroll = 0;
        this.detailAnimFrom = 0;
        this.detailAnimTo = 0;
    }

    private void toggleSectionDetail(CatalogEntry entry) {
        int from = detailHeightNow();
        // Compared by id: the open entry folds, and any other entry opens.
        if (this.catalogEntry != null && entry.id().equals(this.catalogEntry.id()) && this.detailAnimTo > 0) {
            slideDetail(from, 0);
            return;
        }
        this.catalogEntry = entry;
        this.catalogSelected = null;
        this.catalogDetailLines.clear();
        this.catalogDetailScroll = 0;
        showSockets(entry.sockets());
        // Name in gold with shadow, then the description, then each note in a muted colour, all
        // wrapped to the detail width.
        for (FormattedCharSequence line : this.font.split(entry.name(), CATALOG_DETAIL_TEXT_WIDTH)) {
            this.catalogDetailLines.add(new DetailLine(line, DETAIL_OBTAIN, true));
        }
        for (FormattedCharSequence line : this.font.split(entry.description(), CATALOG_DETAIL_TEXT_WIDTH)) {
            this.catalogDetailLines.add(new DetailLine(line, TEXT_COLOR, false));
        }
        for (Component note : entry.notes()) {
            for (FormattedCharSequence line : this.font.split(note, CATALOG_DETAIL_TEXT_WIDTH)) {
                this.catalogDetailLines.add(new DetailLine(line, DETAIL_MUTED, false));
            }
        }
        slideDetail(from, detailTargetHeight());
    }

    // The socket row is shown only when at least one socket is filled.
    private void showSockets(boolean[] sockets) {
        this.catalogSockets = sockets;
        this.catalogUniversal = EnchantmentSockets.allFilled(sockets);
        boolean any = false;
        for (boolean filled : sockets) {
            any |= filled;
        }
        this.catalogSocketRowVisible = any;
    }

    private void buildDetailLines(Holder<Enchantment> holder) {
        this.catalogDetailLines.clear();
        this.catalogDetailScroll = 0;
        showSockets(EnchantmentSockets.filledFor(holder));
        // Tier 1 titles use their own colour; higher tiers use CATALOG_GREEN when unlocked and
        // CATALOG_RED otherwise.
        int titleColor = this.catalogTier == 1 ? CATALOG_TIER1 : this.catalogUnlocked.contains(holder) ? CATALOG_GREEN : CATALOG_RED;
        for (FormattedCharSequence line : this.font.split(holder.value().description(), CATALOG_DETAIL_TEXT_WIDTH)) {
            this.catalogDetailLines.add(new DetailLine(line, titleColor, true));
        }
        Component description = EnchantmentInfo.description(holder);
        // Without a description a muted placeholder line is used.
        boolean missing = description == null;
        if (missing) {
            description = Component.translatable("screen.fairytales_magic.catalog.no_desc");
        }
        for (FormattedCharSequence line : this.font.split(description, CATALOG_DETAIL_TEXT_WIDTH)) {
            this.catalogDetailLines.add(new DetailLine(line, missing ? DETAIL_MUTED : TEXT_COLOR, false));
        }
        // Where to obtain it, from tier 2 up
        if (this.catalogTier >= 2) {
            // Obtain lines depend on the tier and on whether the book can be revealed.
            for (Component line : EnchantmentInfo.obtainLines(holder, this.catalogTier, EnchantedBooks.isRevealable(holder))) {
                for (FormattedCharSequence wrapped : this.font.split(line, CATALOG_DETAIL_TEXT_WIDTH)) {
                    this.catalogDetailLines.add(new DetailLine(wrapped, DETAIL_OBTAIN, true));
                }
            }
        }
    }

    private int detailCloseX() {
        // Matches the close glyph's position in renderCatalogDetail: the 6 px frame inset plus 4
        // px.
        return catalogX() + CATALOG_W - 10 - DETAIL_CLOSE_W;
    }

    private int detailCloseY() {
        // 4 px below the detail's current top, so it moves with the slide.
        return catalogY() + CATALOG_DETAIL_BOTTOM - detailHeightNow() + 4;
    }

    private boolean isHoveringDetailClose(int bx, int by, double mouseX, double mouseY) {
        // 2 px of padding makes the small glyph easier to hit.
        int pad = 2;
        return mouseX >= bx - pad && mouseX < bx + DETAIL_CLOSE_W + pad
                && mouseY >= by - pad && mouseY < by + DETAIL_CLOSE_H + pad;
    }

    private void renderCatalogDetail(GuiGraphics guiGraphics, int x, int y, int height, int mouseX, int mouseY) {
        // Nothing is drawn while folded.
        if (height <= 0) {
            return;
        }
        int left = x + 6;
        int right = x + CATALOG_W - 6;
        int top = y + CATALOG_DETAIL_BOTTOM - height;
        int bottom = y + CATALOG_DETAIL_BOTTOM;
        // Sunken frame: dark top and left edges, light bottom and right.
        guiGraphics.fill(left, top, right, bottom, DETAIL_BG);
        guiGraphics.fill(left, top, right, top + 1, SHADE_DARK);
        guiGraphics.fill(left, top, left + 1, bottom, SHADE_DARK);
        guiGraphics.fill(left, bottom - 1, right, bottom, SLOT_LIGHT);
        guiGraphics.fill(right - 1, top + 1, right, bottom, SLOT_LIGHT);
        // The outer clip keeps everything inside the frame while the panel slides.
        guiGraphics.enableScissor(left + 1, top + 1, right - 1, bottom - 1);
        int closeX = right - 4 - DETAIL_CLOSE_W;
        int closeY = top + 4;
        boolean closeHot = isHoveringDetailClose(closeX, closeY, mouseX, mouseY);
        drawGlyph(guiGraphics, DETAIL_CLOSE_GLYPH, closeX, closeY, 1.0F, closeHot ? SLOT_LIGHT : SHADE_DARK,
                closeHot ? SLOT_LIGHT : SHADE_DARK);
        if (this.catalogSocketRowVisible) {
            // Socket glyphs end 4 px left of the close glyph.
            renderSocketRow(guiGraphics, closeX - 4, top + 3);
        }
        int contentTop = top + socketRowHeight();
        int contentBottom = bottom;
        int maxScroll = catalogDetailMaxScroll();
        // The text scissor is pushed inside the outer one and popped before it; the text starts
        // below the socket row.
        guiGraphics.enableScissor(left + 1, Math.max(top + 1, contentTop), right - 1, contentBottom - 1);
        // Scrolling moves the text upwards.
        int textY = contentTop + 2 - this.catalogDetailScroll;
        for (DetailLine line : this.catalogDetailLines) {
            guiGraphics.drawString(this.font, line.text(), left + 6, textY, line.color(), line.shadow());
            textY += 9;
        }
        guiGraphics.disableScissor();
        // Scroll bar, only when the text overflows
        if (maxScroll > 0) {
            int trackX = right - 4;
            int trackTop = contentTop + 1;
            int trackHeight = contentBottom - 2 - trackTop;
            int viewHeight = CATALOG_DETAIL_BOTTOM - CATALOG_GRID_TOP - socketRowHeight();
            // The thumb is the visible share of the track, at least 8 px: fully open the track is
            // 98 px, and a 101 px view with 30 px of overflow gives 98 * 101 / 131 = 75 px.
            int thumbHeight = Math.max(8, trackHeight * viewHeight / (viewHeight + maxScroll));
            // The thumb moves over the track's free space in proportion to the scroll.
            int thumbY = trackTop + (trackHeight - thumbHeight) * this.catalogDetailScroll / maxScroll;
            guiGraphics.fill(trackX, trackTop, trackX + 2, contentBottom - 2, SHADE_DARK);
            guiGraphics.fill(trackX, thumbY, trackX + 2, thumbY + thumbHeight, SLOT_LIGHT);
        }
        guiGraphics.disableScissor();
    }

    private int catalogDetailMaxScroll() {
        // View height 134 - 21 - 12 - 1 = 100; fourteen lines need 14 * 9 + 4 = 130, so up to 30
        // px of scroll.
        int viewHeight = CATALOG_DETAIL_BOTTOM - CATALOG_GRID_TOP - socketRowHeight() - 1;
        return Math.max(0, this.catalogDetailLines.size() * 9 + 4 - viewHeight);
    }

    private int socketRowHeight() {
        // Always reserved, even when the socket row is hidden.
        return SOCKET_ROW_H;
    }

    // Right-aligned socket glyphs, or a single star when all sockets are filled.
    private void renderSocketRow(GuiGraphics guiGraphics, int rightX, int rowY) {
        if (this.catalogUniversal) {
            // With every socket filled, one star with a 1 px shadow replaces the row.
            drawGlyph(guiGraphics, LookGlyphs.STAR, rightX - SOCKET_GLYPH + 1, rowY + 1, SOCKET_SHADOW, SOCKET_SHADOW);
            drawGlyph(guiGraphics, LookGlyphs.STAR, rightX - SOCKET_GLYPH, rowY, SOCKET_BRIGHT, SOCKET_MID);
            return;
        }
        int sockets = this.catalogSockets.length;
        for (int i = 0; i < sockets; i++) {
            // Right-aligned: the last socket ends at rightX, and each earlier one sits 10 px
            // further left.
            int gx = rightX - (sockets - i) * SOCKET_STEP;
            String[] glyph = LookGlyphs.SOCKETS.get(i);
            if (this.catalogSockets[i]) {
                drawGlyph(guiGraphics, glyph, gx + 1, rowY + 1, SOCKET_SHADOW, SOCKET_SHADOW);
                drawGlyph(guiGraphics, glyph, gx, rowY, SOCKET_BRIGHT, SOCKET_MID);
            } else {
                drawGlyph(guiGraphics, glyph, gx, rowY, SOCKET_EMPTY, SOCKET_EMPTY);
            }
        }
    }

    private static void drawGlyph(GuiGraphics guiGraphics, String[] glyph, int x, int y, int bright, int mid) {
        // Half-scale variant.
        drawGlyph(guiGraphics, glyph, x, y, SOCKET_SCALE, bright, mid);
    }

    // Draws a pixel pattern: '#' in the bright colour, any other non-'.' character in the mid colour.
    private static void drawGlyph(GuiGraphics guiGraphics, String[] glyph, int x, int y, float scale, int bright, int mid) {
        // Each pattern character becomes one unit square at the given scale.
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(x, y, 0);
        guiGraphics.pose().scale(scale, scale, 1);
        for (int row = 0; row < glyph.length; row++) {
            String rowPixels = glyph[row];
            int col = 0;
            while (col < rowPixels.length()) {
                char pixel = rowPixels.charAt(col);
                if (pixel == '.') {
                    col++;
                    continue;
                }
                // One fill per run of equal pixels.
                int end = col + 1;
                while (end < rowPixels.length() && rowPixels.charAt(end) == pixel) {
                    end++;
                }
                // Runs of '#' use the bright colour, and runs of any other character except '.'
                // use the mid colour.
                guiGraphics.fill(col, row, end, row + 1, pixel == '#' ? bright : mid);
                col = end;
            }
        }
        guiGraphics.pose().popPose();
    }

    private static int catalogCellX(int x, int cell) {
        // Cell 5 is column 1, row 2: x + 8 + 123 and y + 22 + 36.
        return x + 8 + (cell % CATALOG_COLS) * CATALOG_COL_WIDTH;
    }

    private static int catalogCellY(int y, int cell) {
        return y + 22 + (cell / CATALOG_COLS) * 18;
    }

    private int catalogPageCount() {
        // Rounded up, with at least one page.
        return Math.max(1, (catalogSize() + CATALOG_PAGE_SIZE - 1) / CATALOG_PAGE_SIZE);
    }

    private void turnCatalogPage(int delta) {
        int page = Mth.clamp(this.catalogPage + delta, 0, catalogPageCount() - 1);
        // Only a real page change closes the detail.
        if (page != this.catalogPage) {
            this.catalogPage = page;
            closeCatalogDetail();
        }
    }

    private int catalogX() {
        return (this.width - CATALOG_W) / 2;
    }

    private int catalogY() {
        return (this.height - CATALOG_H) / 2;
    }

    private static final int CATALOG_TAB_W = 24;
    private static final int CATALOG_TAB_STRIDE = 29;

    // The catalogue tabs are centred along the bottom edge.
    private int tierButtonX(int tier) {
        // Five tabs take 5 * 29 - 5 = 140 px and start (262 - 140) / 2 = 61 px in.
        int totalWidth = catalogTabCount() * CATALOG_TAB_STRIDE - (CATALOG_TAB_STRIDE - CATALOG_TAB_W);
        return catalogX() + (CATALOG_W - totalWidth) / 2 + tier * CATALOG_TAB_STRIDE;
    }

    // Cells covered by the detail panel do not count as hovered.
    private boolean isHoveringCatalogEntry(int ex, int ey, int detailTop, double mouseX, double mouseY) {
        return ey + 18 <= detailTop && mouseX >= ex - 2 && mouseX < ex + CATALOG_COL_WIDTH - 6 && mouseY >= ey - 1 && mouseY < ey + 17;
    }

    private void catalogMouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0) {
            return;
        }
        // Page buttons are checked first, then the tier tabs along the bottom, the detail close
        // glyph, the grid cells, and finally clicks outside the panel or on empty space.
        if (this.catalogPrevButton.mouseClicked(mouseX, mouseY, button)
                || this.catalogNextButton.mouseClicked(mouseX, mouseY, button)) {
            return;
        }
        int x = catalogX();
        int y = catalogY();
        for (int tier = 0; tier < catalogTabCount(); tier++) {
            int bx = tierButtonX(tier);
            if (mouseX >= bx && mouseX < bx + CATALOG_TAB_W && mouseY >= y + 136 && mouseY < y + 150) {
                // Clicking the current tab does nothing.
                if (this.catalogTier != tier + 1) {
                    setCatalogTier(tier + 1);
                    playUi(SoundEvents.BOOK_PAGE_TURN, 0.9F + tier * 0.1F);
                }
                return;
            }
        }
        // Only an open (not closing) detail panel reacts to its close button
        if (detailHeightNow() > 0 && this.detailAnimTo > 0
                && isHoveringDetailClose(detailCloseX(), detailCloseY(), mouseX, mouseY)) {
            foldOpenDetail();
            playUi(SoundEvents.BOOK_PAGE_TURN, 0.8F);
            return;
        }
        // Cells under the detail panel are excluded through detailTop.
        int detailTop = y + CATALOG_DETAIL_BOTTOM - detailHeightNow();
        int start = this.catalogPage * CATALOG_PAGE_SIZE;
        // A cell click opens, switches or folds the detail, using the section or enchantment path
        // that matches the tab.
        for (int i = 0; i < CATALOG_PAGE_SIZE && start + i < catalogSize(); i++) {
            int ex = catalogCellX(x, i);
            int ey = catalogCellY(y, i);
            if (isHoveringCatalogEntry(ex, ey, detailTop, mouseX, mouseY)) {
                if (catalogSection() != null) {
                    toggleSectionDetail(this.catalogSectionEntries.get(start + i));
                } else {
                    toggleCatalogDetail(this.catalogEntries.get(start + i));
                }
                playUi(SoundEvents.BOOK_PAGE_TURN, 1.0F);
                return;
            }
        }
        // A click outside the panel closes the catalogue
        if (mouseX < x || mouseX >= x + CATALOG_W || mouseY < y || mouseY >= y + CATALOG_H) {
            this.catalogOpen = false;
            closeCatalogDetail();
            return;
        }
        // A click on empty space above the detail panel folds it
        if (mouseY < detailTop && this.detailAnimTo > 0) {
            foldOpenDetail();
        }
    }

    private void renderCatalog(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(0, 0, 500);
        guiGraphics.fill(0, 0, this.width, this.height, 0x90000000);
        int x = catalogX();
        int y = catalogY();
        popPanel(guiGraphics, x, y, CATALOG_W, CATALOG_H);
        CatalogSection section = catalogSection();
        // Sections show their own title; enchantment tiers use the catalogue title.
        Component heading = section != null ? section.title() : Component.translatable("screen.fairytales_magic.catalog");
        guiGraphics.drawString(this.font, heading, x + 8, y + 8, TEXT_COLOR, false);
        int pageCount = catalogPageCount();
        String pageStr = (this.catalogPage + 1) + "/" + pageCount;
        guiGraphics.drawString(this.font, pageStr, x + CATALOG_W - 8 - this.font.width(pageStr), y + 8, DETAIL_MUTED, false);
        int detailHeight = detailHeightNow();
        int detailTop = y + CATALOG_DETAIL_BOTTOM - detailHeight;
        // The grid is clipped above the detail panel.
        guiGraphics.enableScissor(x + 1, y + CATALOG_GRID_TOP, x + CATALOG_W - 1, Math.max(y + CATALOG_GRID_TOP, detailTop));
        int start = this.catalogPage * CATALOG_PAGE_SIZE;
        for (int i = 0; i < CATALOG_PAGE_SIZE && start + i < catalogSize(); i++) {
            int ex = catalogCellX(x, i);
            int ey = catalogCellY(y, i);
            if (section != null) {
                CatalogEntry entry = this.catalogSectionEntries.get(start + i);
                // The open section entry, matched by id, is tinted gold; hovered cells are tinted
                // white.
                if (this.catalogEntry != null && entry.id().equals(this.catalogEntry.id())) {
                    guiGraphics.fill(ex - 2, ey - 1, ex + CATALOG_COL_WIDTH - 6, ey + 17, 0x50FFCC33);
                } else if (isHoveringCatalogEntry(ex, ey, detailTop, mouseX, mouseY)) {
                    guiGraphics.fill(ex - 2, ey - 1, ex + CATALOG_COL_WIDTH - 6, ey + 17, 0x30FFFFFF);
                }
                guiGraphics.renderFakeItem(section.icon(), ex, ey);
                guiGraphics.drawString(this.font, this.font.substrByWidth(entry.name(), CATALOG_NAME_WIDTH).getString(),
                        ex + 20, ey + 4, CATALOG_MARK, true);
                continue;
            }
            Holder<Enchantment> holder = this.catalogEntries.get(start + i);
            // The selected enchantment is matched by identity.
            if (holder == this.catalogSelected) {
                guiGraphics.fill(ex - 2, ey - 1, ex + CATALOG_COL_WIDTH - 6, ey + 17, 0x50FFCC33);
            } else if (isHoveringCatalogEntry(ex, ey, detailTop, mouseX, mouseY)) {
                guiGraphics.fill(ex - 2, ey - 1, ex + CATALOG_COL_WIDTH - 6, ey + 17, 0x30FFFFFF);
            }
            guiGraphics.renderFakeItem(CATALOG_BOOK, ex, ey);
            // Same colour rule as the detail title.
            int color = this.catalogTier == 1 ? CATALOG_TIER1 : this.catalogUnlocked.contains(holder) ? CATALOG_GREEN : CATALOG_RED;
            String name = this.font.substrByWidth(holder.value().description(), CATALOG_NAME_WIDTH).getString();
            guiGraphics.drawString(this.font, name, ex + 20, ey + 4, color, true);
            // Tier 2 enchantments that cannot be revealed get a warning mark on the book.
            if (this.catalogTier == 2 && !EnchantedBooks.isRevealable(holder)) {
                guiGraphics.pose().pushPose();
                // The mark is pushed to z 200 so it draws over the book icon.
                guiGraphics.pose().translate(0, 0, 200);
                guiGraphics.drawString(this.font, "!", ex + 13, ey - 1, CATALOG_MARK, true);
                guiGraphics.pose().popPose();
            }
        }
        guiGraphics.disableScissor();
        renderCatalogDetail(guiGraphics, x, y, detailHeight, mouseX, mouseY);
        // Page buttons sit at the bottom corners and show only when the page exists.
        this.catalogPrevButton.setPosition(x + 10, y + 136);
        this.catalogNextButton.setPosition(x + CATALOG_W - 33, y + 136);
        this.catalogPrevButton.visible = this.catalogPage > 0;
        this.catalogNextButton.visible = this.catalogPage < pageCount - 1;
        this.catalogPrevButton.render(guiGraphics, mouseX, mouseY, partialTick);
        this.catalogNextButton.render(guiGraphics, mouseX, mouseY, partialTick);
        for (int tier = 0; tier < catalogTabCount(); tier++) {
            int bx = tierButtonX(tier);
            int by = y + 136;
            boolean selected = this.catalogTier == tier + 1;
            // Tabs are 24 by 14 at y + 136, the same box that catalogMouseClicked tests.
            boolean hovered = mouseX >= bx && mouseX < bx + CATALOG_TAB_W && mouseY >= by && mouseY < by + 14;
            guiGraphics.blitSprite(TabButton.SPRITES.get(!selected, !selected && hovered), bx, by, CATALOG_TAB_W, 14);
            guiGraphics.drawCenteredString(this.font, catalogTabLabel(tier), bx + 12, by + 3, selected ? 0xFFFFA0 : 0xFFFFFF);
        }
        guiGraphics.pose().popPose();
    }

    // Lists what the disenchant will keep (green) and lose (red), below the side panel.
    private void renderDisenchantPreview(GuiGraphics guiGraphics) {
        int left = (this.width - this.imageWidth) / 2;
        int top = (this.height - this.imageHeight) / 2;
        // Anchored 12 px left of the side panel and 22 px below it, so it moves with the panel's
        // height.
        guiGraphics.renderComponentTooltip(this.font, this.cachedDisenchantLines, left + SIDE_PANEL_X - 12, top + SIDE_PANEL_Y + sidePanelHeight() + 22);
    }

    private void renderEnchantOptionTooltips(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // In creative the costs are left out of the tooltip.
        boolean noLimitLevels = this.minecraft.player.getAbilities().instabuild;
        int lapisCount = this.menu.getLapisCount();

        for (int i = 0; i < 3; i++) {
            int lvlCost = this.menu.costs[i];
            int clueLevel = this.menu.levelClue[i];
            int levelReq = i + 1;
            // The hover box is 17 px tall within each 19 px row, and rows without a cost are
            // skipped.
            if (!isHovering(60, 14 + 19 * i, 108, 17, mouseX, mouseY) || lvlCost <= 0) {
                continue;
            }
            // The clue id is resolved through the enchantment registry; an unknown id leaves the
            // clue name blank and adds the limited enchantability line.
            Optional<Holder.Reference<Enchantment>> enchantment = this.minecraft.level.registryAccess()
                    .registryOrThrow(Registries.ENCHANTMENT).getHolder(this.menu.enchantClue[i]);
            List<Component> tooltips = new ArrayList<>();
            tooltips.add(Component.translatable("container.enchant.clue", enchantment.isEmpty() ? "" : Enchantment.getFullname(enchantment.get(), clueLevel)).withStyle(ChatFormatting.WHITE));
            if (enchantment.isEmpty()) {
                tooltips.add(Component.literal(""));
                tooltips.add(Component.translatable("neoforge.container.enchant.limitedEnchantability").withStyle(ChatFormatting.RED));
            } else if (!noLimitLevels) {
                tooltips.add(CommonComponents.EMPTY);
                // When the level is too low only the requirement shows; otherwise the lapis line
                // comes first, then either the XP point cost or the level cost.
                if (this.minecraft.player.experienceLevel < lvlCost) {
                    tooltips.add(Component.translatable("container.enchant.level.requirement", lvlCost).withStyle(ChatFormatting.RED));
                } else {
                    MutableComponent costMessage = levelReq == 1 ? Component.translatable("container.enchant.lapis.one") : Component.translatable("container.enchant.lapis.many", levelReq);
                    tooltips.add(costMessage.withStyle(lapisCount >= levelReq ? ChatFormatting.GRAY : ChatFormatting.RED));
                    // Shows the XP point cost when the config charges points instead of levels
                    if (FairytaleConfig.CHARGE_XP_POINTS.get()) {
                        tooltips.add(Component.translatable("screen.fairytales_magic.enchant.xp_cost",
                                        FairytaleEnchantmentHelper.xpCostForLevels(lvlCost, levelReq))
                                .withStyle(ChatFormatting.GRAY));
                    } else {
                        MutableComponent levelMessage = levelReq == 1
                                ? Component.translatable("container.enchant.level.one")
                                : Component.translatable("container.enchant.level.many", levelReq);
                        tooltips.add(levelMessage.withStyle(ChatFormatting.GRAY));
                    }
                }
            }
            guiGraphics.renderComponentTooltip(this.font, tooltips, mouseX, mouseY);
            // Only one row can be hovered, so the loop stops after its tooltip.
            break;
        }
    }
}
