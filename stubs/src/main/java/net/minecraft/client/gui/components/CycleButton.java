/*
 * Stand-in for a button that cycles through a list of values. Its message is "name: value". A
 * press moves to the next value (wrapping) and calls the listener; setValue only changes what it
 * shows.
 */
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    public interface OnValueChange<T> { void onValueChange(CycleButton<T> button, T value); }

    private final Component name;
    private final Function<T, Component> valueStringifier;
    private final List<T> values;
    private final OnValueChange<T> onValueChange;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component name, Builder<T> builder,
                        OnValueChange<T> onValueChange) {
        super(x, y, width, height, name);
        this.name = name;
        this.valueStringifier = builder.valueStringifier;
        this.values = builder.values;
        this.onValueChange = onValueChange;
        setValue(builder.initialValue);
    }

    public static <T> Builder<T> builder(Function<T, Component> valueStringifier, T initialValue) {
        return new Builder<>(valueStringifier, initialValue);
    }

    public static Builder<Boolean> onOffBuilder(boolean initialValue) {
        return builder((Boolean on) -> Component.literal(on ? "ON" : "OFF"), initialValue).withValues(List.of(true, false));
    }

    @Override
    public void onPress() {
        // Always steps forward in this stub, while the game's CycleButton steps back through the
        // values when Shift is held.
        value = values.get((values.indexOf(value) + 1) % values.size());
        setValue(value);
        onValueChange.onValueChange(this, value);
    }

    public T getValue() { return value; }

    public void setValue(T value) {
        this.value = value;
        this.message = Component.literal(name.getString() + ": " + valueStringifier.apply(value).getString());
    }

    public static class Builder<T> {
        private final Function<T, Component> valueStringifier;
        private final T initialValue;
        private List<T> values = List.of();

        private Builder(Function<T, Component> valueStringifier, T initialValue) {
            this.valueStringifier = valueStringifier;
            this.initialValue = initialValue;
        }

        public Builder<T> withValues(List<T> values) {
            this.values = values;
            return this;
        }

        public CycleButton<T> create(Component name, OnValueChange<T> onValueChange) {
            return create(0, 0, 150, 20, name, onValueChange);
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, name, this, onValueChange);
        }
    }
}
