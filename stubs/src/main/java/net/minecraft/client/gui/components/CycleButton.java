// Stand-in for Minecraft's net.minecraft.client.gui.components.CycleButton.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * A button showing "name: value" that steps through its values on each press (backwards with
 * Shift), then reports the new value.
 */
public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueText;
    @Nullable
    private final Function<T, Tooltip> tooltip;
    private final OnValueChange<T> onValueChange;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component name, List<T> values, T value,
            Function<T, Component> valueText, @Nullable Function<T, Tooltip> tooltip, OnValueChange<T> onValueChange) {
        super(x, y, width, height, name);
        this.name = name;
        this.values = values;
        this.valueText = valueText;
        this.tooltip = tooltip;
        this.onValueChange = onValueChange;
        this.value = value;
        refresh();
    }

    /** A builder for an ON/OFF toggle starting at {@code initial}. */
    public static Builder<Boolean> onOffBuilder(boolean initial) {
        return new Builder<>(List.of(Boolean.TRUE, Boolean.FALSE), initial,
                on -> on ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF);
    }

    public T getValue() {
        return value;
    }

    @Override
    public void onPress() {
        // The value steps only on a press; the game's cycle button also steps it on the mouse
        // wheel, which this stub does not handle.
        value = values.get(Math.floorMod(values.indexOf(value) + (Screen.hasShiftDown() ? -1 : 1), values.size()));
        refresh();
        onValueChange.onValueChange(this, value);
    }

    private void refresh() {
        // Joins name and value with a literal ": ", where the game formats them through a
        // translated pattern.
        setMessage(name.copy().append(": ").append(valueText.apply(value)));
        if (tooltip != null) {
            setTooltip(tooltip.apply(value));
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        defaultButtonNarrationText(narrationElementOutput);
    }

    /** Told the new value after each press. */
    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> cycleButton, T value);
    }

    /** Builds a cycle button over fixed values. */
    public static class Builder<T> {
        private final List<T> values;
        private final T initial;
        private final Function<T, Component> valueText;
        @Nullable
        private Function<T, Tooltip> tooltip;

        private Builder(List<T> values, T initial, Function<T, Component> valueText) {
            this.values = values;
            this.initial = initial;
            this.valueText = valueText;
        }

        /** The tooltip shown for each value. */
        public Builder<T> withTooltip(Function<T, Tooltip> tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, name, values, initial, valueText, tooltip, onValueChange);
        }
    }
}
