/*
 * Builds a two-tab editor over the mod's server ModConfigSpec. init rebuilds the whole screen on
 * every resize, tab switch or reset: the tab buttons, a scrolling OptionList filled by
 * buildGeneralPage or buildCompatPage, and footer buttons chosen by page and editable(). Each
 * widget callback writes its config value or values and calls SERVER_SPEC.save at once, so nothing
 * is pending when the screen closes. The feedback field is shared state. applyPreset and
 * resetToDefaults set it, render draws it, and switchPage clears it.
 */
package dev.belteria.fairytales_magic.client.screen;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import dev.belteria.fairytales_magic.config.FairytaleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server config screen with a General tab (presets, feature toggles, reset to defaults) and a
 * Compat tab (per-mod compat toggles and a link to the full config screen). Server values can only
 * be edited with the server config loaded and either no world open or a single-player world.
 */
public class FairytaleConfigScreen extends Screen {

    // Slot-mod namespaces offered on the compat page whenever loaded; the other namespaces are
    // discovered from the live enchantment registry.
    private static final String[] SLOT_MODS = {"curios", "accessories"};

    /** One preset: a consistent set of server balance values applied in a single save. */
    private record Preset(int booksPerTableLevel, int disenchantUnlockLevel,
            int reenchantUnlockLevel, int enchantCapBase, int enchantCapStepLevel,
            int enchantCapLiftLevel, int evolutionXpPerLevel, int packScaledTargetPercent,
            int packScaledCurvePercent, int levelUpXpBase, int levelUpXpStep,
            int disenchantUnlockXp, int targetingUnlockXp) {}

    /**
     * Arguments map to the Preset components by position, so in PRESET_EASY booksPerTableLevel is
     * 1 and targetingUnlockXp is 150. Reordering the record components would reassign every value
     * in all three presets.
     */
    private static final Preset PRESET_EASY = new Preset(
            1, 4, 2, 4, 4, 6, 40, 50, 75, 40, 10, 60, 150);
    private static final Preset PRESET_BALANCED = new Preset(
            2, 5, 3, 3, 6, 8, 60, 70, 100, 60, 20, 91, 216);
    private static final Preset PRESET_TRIAL = new Preset(
            3, 9, 5, 2, 7, 10, 90, 85, 135, 90, 30, 140, 320);

    /**
     * HEADER_HEIGHT leaves room for the title drawn at y 12 and the tab buttons at y 28 to 48.
     * FOOTER_HEIGHT covers the feedback line at height - 42 and the footer buttons at height - 28.
     */
    private static final int HEADER_HEIGHT = 52;
    private static final int FOOTER_HEIGHT = 46;
    private static final int ROW_HEIGHT = 24;
    private static final int LABEL_COLOR = 0xA0A0A0;
    private static final int HINT_COLOR = 0x808080;

    private final ModContainer container;
    private final Screen parent;
    /**
     * Selects which tab init builds. Only switchPage changes it, so it survives rebuildWidgets
     * after a reset or resize.
     */
    private boolean compatPage;
    // Feedback under the list: applied presets and completed resets.
    private Component feedback;
    /**
     * Replaced on every init. The old instance is read first to carry its scroll position over.
     */
    private OptionList list;

    public FairytaleConfigScreen(ModContainer container, Screen parent) {
        super(Component.translatable("itemGroup.fairytales_magic"));
        this.container = container;
        this.parent = parent;
    }

    /**
     * The server spec must be loaded. If a world is open, it must also be a single-player world,
     * so a client connected to a remote server gets only read-only text rows.
     */
    private boolean editable() {
        return FairytaleConfig.SERVER_SPEC.isLoaded()
                && (this.minecraft.level == null || this.minecraft.hasSingleplayerServer());
    }

    @Override
    protected void init() {
        int cx = this.width / 2;
        // Keep the scroll position when the page is rebuilt in place.
        double scroll = this.list == null ? 0.0 : this.list.getScrollAmount();

        Button general = Button.builder(Component.translatable("screen.fairytales_magic.config.general"),
                button -> switchPage(false)).bounds(cx - 155, 28, 150, 20).build();
        Button compat = Button.builder(Component.translatable("screen.fairytales_magic.config.compat"),
                button -> switchPage(true)).bounds(cx + 5, 28, 150, 20).build();
        // The button of the open tab is disabled.
        general.active = this.compatPage;
        compat.active = !this.compatPage;
        this.addRenderableWidget(general);
        this.addRenderableWidget(compat);

        // Math.max keeps at least one row's height on a very short window. For example, height 100
        // gives 100 - 52 - 46 = 2, which is raised to 24.
        int listHeight = Math.max(ROW_HEIGHT, this.height - HEADER_HEIGHT - FOOTER_HEIGHT);
        this.list = this.addRenderableWidget(new OptionList(this.minecraft, this.width,
                listHeight, HEADER_HEIGHT));
        if (this.compatPage) {
            buildCompatPage(cx);
        } else {
            buildGeneralPage(cx);
        }
        // Scroll is restored only after the rows are added, because the clamp depends on content
        // height. After a tab switch the saved value is 0.
        this.list.setClampedScrollAmount(scroll);

        // Reset and Done sit side by side only on an editable General tab. Every other case gets a
        // single centred Done button.
        if (!this.compatPage && editable()) {
            this.addRenderableWidget(Button.builder(
                    Component.translatable("screen.fairytales_magic.config.reset"),
                    button -> resetToDefaults())
                    .bounds(cx - 155, this.height - 28, 150, 20).build());
            this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
                    .bounds(cx + 5, this.height - 28, 150, 20).build());
        } else {
            this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
                    .bounds(cx - 75, this.height - 28, 150, 20).build());
        }
    }

    /**
     * Every value in the spec tree is set to its default, the spec is saved once, and the widgets
     * are rebuilt so the toggles show the new values.
     */
    private void resetToDefaults() {
        resetSection(FairytaleConfig.SERVER_SPEC.getValues());
        FairytaleConfig.SERVER_SPEC.save();
        this.feedback = Component.translatable("screen.fairytales_magic.config.reset.done");
        this.rebuildWidgets();
    }

    /**
     * Recurses into nested sections so values in subcategories are reset too. Map entries that are
     * neither values nor sections are skipped.
     */
    private static void resetSection(UnmodifiableConfig section) {
        for (Object entry : section.valueMap().values()) {
            if (entry instanceof ModConfigSpec.ConfigValue<?> value) {
                resetValue(value);
            } else if (entry instanceof UnmodifiableConfig nested) {
                resetSection(nested);
            }
        }
    }

    /**
     * The type parameter ties getDefault's type to set's parameter, which a wildcard
     * ConfigValue<?> would not allow.
     */
    private static <T> void resetValue(ModConfigSpec.ConfigValue<T> value) {
        value.set(value.getDefault());
    }

    /**
     * Nulling the list makes init start the new tab at scroll 0 instead of reusing the old tab's
     * offset. Any preset or reset message is dropped as well.
     */
    private void switchPage(boolean toCompat) {
        this.compatPage = toCompat;
        this.feedback = null;
        this.list = null;
        this.rebuildWidgets();
    }

    private void buildGeneralPage(int cx) {
        // A read-only General tab shows only the explanation row: no presets and no toggles.
        if (!editable()) {
            this.list.addRow(new TextRow(this.font, cx,
                    Component.translatable("screen.fairytales_magic.config.no_world"), LABEL_COLOR));
            return;
        }
        this.list.addRow(new TextRow(this.font, cx,
                Component.translatable("screen.fairytales_magic.config.presets"), LABEL_COLOR));
        this.list.addRow(new WidgetRow(
                preset(cx - 155, PRESET_EASY, "screen.fairytales_magic.config.preset.easy"),
                preset(cx - 50, PRESET_BALANCED, "screen.fairytales_magic.config.preset.balanced"),
                preset(cx + 55, PRESET_TRIAL, "screen.fairytales_magic.config.preset.trial")));

        this.list.addRow(new TextRow(this.font, cx,
                Component.translatable("screen.fairytales_magic.config.features"), LABEL_COLOR));
        // Feature toggles, laid out two per row.
        List<ModConfigSpec.BooleanValue> toggles = List.of(
                FairytaleConfig.REWORK_ENCHANTING_TABLE,
                FairytaleConfig.DISENCHANT_ENABLED, FairytaleConfig.REENCHANT_ENABLED,
                FairytaleConfig.CHARGE_XP_POINTS,
                FairytaleConfig.BOSS_BOOKS_ENABLED,
                FairytaleConfig.TIER2_BOOKS_ENABLED, FairytaleConfig.ENCHANTED_GEAR_ENABLED,
                FairytaleConfig.LIBRARIAN_TOME_TRADE,
                FairytaleConfig.WANDERER_TOME_TRADE, FairytaleConfig.FARMER_GARDENER_TRADE,
                FairytaleConfig.UNCLASSIFIED_AUTO_REVEAL,
                FairytaleConfig.UNCLASSIFIED_COUNT_FOR_LEVEL,
                FairytaleConfig.PACK_SCALED_PROGRESSION, FairytaleConfig.FEATURES_COST_XP);
        // Steps by two. With the fourteen toggles listed this gives seven full rows. An odd count
        // would leave the last toggle alone in the left column.
        for (int i = 0; i < toggles.size(); i += 2) {
            AbstractWidget first = toggle(toggles.get(i), cx - 155);
            if (i + 1 < toggles.size()) {
                this.list.addRow(new WidgetRow(first, toggle(toggles.get(i + 1), cx + 5)));
            } else {
                this.list.addRow(new WidgetRow(first));
            }
        }
    }

    private void buildCompatPage(int cx) {
        this.list.addRow(new TextRow(this.font, cx,
                Component.translatable("screen.fairytales_magic.config.mods"), LABEL_COLOR));
        if (editable()) {
            // Each switch starts from compatEnabled for its namespace, and every flip goes through
            // setCompat.
            for (String namespace : compatMods()) {
                this.list.addRow(new WidgetRow(CycleButton.onOffBuilder(FairytaleConfig.compatEnabled(namespace))
                        .create(cx - 100, 0, 200, 20, Component.literal(displayName(namespace)),
                                (button, enabled) -> setCompat(namespace, enabled))));
            }
        } else {
            this.list.addRow(new TextRow(this.font, cx,
                    Component.translatable("screen.fairytales_magic.config.no_world"), LABEL_COLOR));
        }

        this.list.addRow(new TextRow(this.font, cx,
                Component.translatable("screen.fairytales_magic.config.tools"), LABEL_COLOR));
        // The full ConfigurationScreen gets this screen as its parent, so closing it returns here.
        // The button is offered even when values are not editable here.
        this.list.addRow(new WidgetRow(Button.builder(
                Component.translatable("screen.fairytales_magic.config.manual"),
                button -> this.minecraft.setScreen(new ConfigurationScreen(this.container, this)))
                .bounds(cx - 100, 0, 200, 20).build()));
        this.list.addRow(new TextRow(this.font, cx,
                Component.translatable("screen.fairytales_magic.config.hint.datapack"), HINT_COLOR));
        this.list.addRow(new TextRow(this.font, cx,
                Component.translatable("screen.fairytales_magic.config.hint.commands"), HINT_COLOR));
    }

    /**
     * Buttons are 100 wide at cx - 155, cx - 50 and cx + 55, which leaves 5-pixel gaps across 310
     * pixels. y is 0 because WidgetRow sets it on every frame.
     */
    private Button preset(int x, Preset preset, String nameKey) {
        return Button.builder(Component.translatable(nameKey),
                b -> applyPreset(preset, nameKey)).bounds(x, 0, 100, 20).build();
    }

    private CycleButton<Boolean> toggle(ModConfigSpec.BooleanValue value, int x) {
        // The label key comes from the last segment of the value's config path. A path ending in x
        // yields fairytales_magic.configuration.x, with x.tooltip for the hover text.
        String key = "fairytales_magic.configuration."
                + value.getPath().get(value.getPath().size() - 1);
        return CycleButton.onOffBuilder(value.get())
                .withTooltip(ignored -> Tooltip.create(Component.translatable(key + ".tooltip")))
                .create(x, 0, 150, 20, Component.translatable(key),
                        (button, on) -> {
                            // Each flip is written and saved immediately, with no rebuild of the
                            // screen.
                            value.set(on);
                            FairytaleConfig.SERVER_SPEC.save();
                        });
    }

    /**
     * The TreeSet sorts the namespaces and removes duplicates, so a slot mod that also owns
     * enchantments appears once. Registry namespaces are read only when a level exists, so with no
     * world open only the slot mods can appear.
     */
    private List<String> compatMods() {
        Set<String> namespaces = new TreeSet<>();
        if (this.minecraft.level != null) {
            this.minecraft.level.registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                    .keySet().forEach(key -> namespaces.add(key.getNamespace()));
        }
        namespaces.addAll(List.of(SLOT_MODS));
        // Vanilla and this mod's own namespace are never offered as compat toggles.
        namespaces.remove("minecraft");
        namespaces.remove("fairytales_magic");
        // Only mods that are actually loaded are offered.
        return namespaces.stream().filter(ModList.get()::isLoaded).toList();
    }

    private String displayName(String namespace) {
        // Falls back to the raw namespace when no mod container has that id.
        return ModList.get().getModContainerById(namespace)
                .map(mod -> mod.getModInfo().getDisplayName())
                .orElse(namespace);
    }

    private void setCompat(String namespace, boolean enabled) {
        // The stored list is copied before it is edited, then the whole new list is set back.
        // Disabling adds a namespace only when it is absent, so repeated clicks never add
        // duplicates.
        List<String> disabled = new ArrayList<>(FairytaleConfig.DISABLED_COMPAT_MODS.get());
        if (enabled) {
            disabled.remove(namespace);
        } else if (!disabled.contains(namespace)) {
            disabled.add(namespace);
        }
        FairytaleConfig.DISABLED_COMPAT_MODS.set(disabled);
        FairytaleConfig.SERVER_SPEC.save();
    }

    /**
     * All thirteen balance values are set, then saved once. The screen is not rebuilt. The General
     * tab shows no numeric fields, so only the feedback line changes.
     */
    private void applyPreset(Preset preset, String nameKey) {
        FairytaleConfig.BOOKS_PER_TABLE_LEVEL.set(preset.booksPerTableLevel());
        FairytaleConfig.DISENCHANT_UNLOCK_LEVEL.set(preset.disenchantUnlockLevel());
        FairytaleConfig.REENCHANT_UNLOCK_LEVEL.set(preset.reenchantUnlockLevel());
        FairytaleConfig.ENCHANT_CAP_BASE.set(preset.enchantCapBase());
        FairytaleConfig.ENCHANT_CAP_STEP_LEVEL.set(preset.enchantCapStepLevel());
        FairytaleConfig.ENCHANT_CAP_LIFT_LEVEL.set(preset.enchantCapLiftLevel());
        FairytaleConfig.EVOLUTION_XP_PER_LEVEL.set(preset.evolutionXpPerLevel());
        FairytaleConfig.PACK_SCALED_TARGET_PERCENT.set(preset.packScaledTargetPercent());
        FairytaleConfig.PACK_SCALED_CURVE_PERCENT.set(preset.packScaledCurvePercent());
        FairytaleConfig.LEVEL_UP_XP_BASE.set(preset.levelUpXpBase());
        FairytaleConfig.LEVEL_UP_XP_STEP.set(preset.levelUpXpStep());
        FairytaleConfig.DISENCHANT_UNLOCK_XP.set(preset.disenchantUnlockXp());
        FairytaleConfig.TARGETING_UNLOCK_XP.set(preset.targetingUnlockXp());
        FairytaleConfig.SERVER_SPEC.save();

        this.feedback = Component.translatable("screen.fairytales_magic.config.preset.applied",
                Component.translatable(nameKey));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 12, 0xFFFFFF);
        if (this.feedback != null) {
            // Drawn inside the footer band, above the footer buttons, in green.
            graphics.drawCenteredString(this.font, this.feedback, this.width / 2, this.height - 42, 0x80FF20);
        }
    }

    @Override
    public void onClose() {
        // Returns to the screen this one was opened from. Values were already saved by each
        // callback.
        this.minecraft.setScreen(this.parent);
    }

    /**
     * The scrolling body: fixed-height rows (text lines or widget rows) between the tab bar and
     * the footer.
     */
    private static class OptionList extends ContainerObjectSelectionList<OptionList.Row> {

        OptionList(Minecraft minecraft, int width, int height, int y) {
            super(minecraft, width, height, y, ROW_HEIGHT);
            // Rows start right under the header instead of being centred when the list is shorter
            // than its area.
            this.centerListVertically = false;
        }

        void addRow(Row row) {
            this.addEntry(row);
        }

        @Override
        public int getRowWidth() {
            // 320 pixels spans the widest layout used here, from cx - 155 to cx + 155, plus a
            // margin.
            return 320;
        }

        /** One list row. */
        private abstract static class Row extends ContainerObjectSelectionList.Entry<Row> {
        }
    }

    private static final class WidgetRow extends OptionList.Row {
        private final List<AbstractWidget> widgets;

        private WidgetRow(AbstractWidget... widgets) {
            this.widgets = List.of(widgets);
        }

        @Override
        public void render(GuiGraphics graphics, int index, int top, int left, int width,
                int height, int mouseX, int mouseY, boolean hovered, float partialTick) {
            for (AbstractWidget widget : this.widgets) {
                widget.setY(top); // re-seated every frame; the list repositions rows on scroll
                widget.render(graphics, mouseX, mouseY, partialTick);
            }
        }

        @Override
        public List<? extends GuiEventListener> children() {
            return this.widgets;
        }

        @Override
        public List<? extends NarratableEntry> narratables() {
            return this.widgets;
        }
    }

    private static final class TextRow extends OptionList.Row {
        private final Font font;
        private final int centerX;
        private final Component text;
        private final int color;

        private TextRow(Font font, int centerX, Component text, int color) {
            this.font = font;
            this.centerX = centerX;
            this.text = text;
            this.color = color;
        }

        @Override
        public void render(GuiGraphics graphics, int index, int top, int left, int width,
                int height, int mouseX, int mouseY, boolean hovered, float partialTick) {
            // Centres one line of text within the row. For example, a row height of 24 and a
            // lineHeight of 9 place the text at top + 7.
            graphics.drawCenteredString(this.font, this.text, this.centerX,
                    top + (height - this.font.lineHeight) / 2, this.color);
        }

        @Override
        public List<? extends GuiEventListener> children() {
            // Text rows have no children, so they take no focus, clicks or narration.
            return List.of();
        }

        @Override
        public List<? extends NarratableEntry> narratables() {
            return List.of();
        }
    }
}
