/*
 * Stand-in for Sodium's config builder: a mod's options, pages, groups and boolean or integer
 * options, each option keeping its name, tooltip, default, range, formatter, binding and storage
 * handler. set(value) does what a user's change does: the binding's setter, then the storage
 * handler.
 */
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.caffeinemc.mods.sodium.api.config.StorageEventHandler;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class ConfigBuilder {
    private final List<ModOptions> mods = new ArrayList<>();

    public ModOptions registerOwnModOptions() {
        ModOptions options = new ModOptions();
        mods.add(options);
        return options;
    }

    public Page createOptionPage() { return new Page(); }
    public Group createOptionGroup() { return new Group(); }
    public Option<Boolean> createBooleanOption(Identifier id) { return new Option<>(id); }
    public Option<Integer> createIntegerOption(Identifier id) { return new Option<>(id); }

    public List<ModOptions> mods() { return mods; }

    @FunctionalInterface
    public interface ControlValueFormatter {
        Component format(int value);
    }

    public static class ModOptions {
        public String name;
        public String version;
        public final List<Page> pages = new ArrayList<>();

        public ModOptions setName(String name) { this.name = name; return this; }
        public ModOptions setVersion(String version) { this.version = version; return this; }
        public ModOptions addPage(Page page) { pages.add(page); return this; }
    }

    public static class Page {
        public Component name;
        public final List<Group> groups = new ArrayList<>();

        public Page setName(Component name) { this.name = name; return this; }
        public Page addOptionGroup(Group group) { groups.add(group); return this; }
    }

    public static class Group {
        public Component name;
        public final List<Option<?>> options = new ArrayList<>();

        public Group setName(Component name) { this.name = name; return this; }
        public Group addOption(Option<?> option) { options.add(option); return this; }
    }

    public static class Option<V> {
        public final Identifier id;
        public Component name;
        public Component tooltip;
        public V defaultValue;
        public int min, max, step;
        public ControlValueFormatter formatter;
        private StorageEventHandler storage;
        private Consumer<V> setter;
        private Supplier<V> getter;

        private Option(Identifier id) { this.id = id; }

        public Option<V> setName(Component name) { this.name = name; return this; }
        public Option<V> setTooltip(Component tooltip) { this.tooltip = tooltip; return this; }
        public Option<V> setDefaultValue(V value) { this.defaultValue = value; return this; }
        public Option<V> setStorageHandler(StorageEventHandler storage) { this.storage = storage; return this; }

        public Option<V> setRange(int min, int max, int step) {
            this.min = min;
            this.max = max;
            this.step = step;
            return this;
        }

        public Option<V> setValueFormatter(ControlValueFormatter formatter) { this.formatter = formatter; return this; }

        public Option<V> setBinding(Consumer<V> setter, Supplier<V> getter) {
            this.setter = setter;
            this.getter = getter;
            return this;
        }

        public V get() { return getter.get(); }

        public void set(V value) {
            setter.accept(value);
            storage.afterSave();
        }

        /** The value as the control shows it. */
        public String display() {
            V value = get();
            if (formatter != null && value instanceof Integer number) return formatter.format(number).getString();
            return value instanceof Boolean on ? (on ? "ON" : "OFF") : String.valueOf(value);
        }
    }
}
