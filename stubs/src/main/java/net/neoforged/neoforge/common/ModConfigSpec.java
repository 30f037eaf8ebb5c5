// Stand-in for NeoForge's net.neoforged.neoforge.common.ModConfigSpec.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.neoforged.fml.config.IConfigSpec;

/**
 * A config's values: their names, defaults, checks and comments. Until a config file is bound
 * ({@link #acceptConfig}) the spec is not loaded and reading a value throws.
 */
public class ModConfigSpec implements IConfigSpec {
    private final Config values;
    private final List<ConfigValue<?>> all;
    @Nullable
    private CommentedConfig loaded;
    @Nullable
    private Runnable saved;

    private ModConfigSpec(Config values, List<ConfigValue<?>> all) {
        this.values = values;
        this.all = all;
    }

    public boolean isLoaded() {
        return loaded != null;
    }

    /** The values by name, as {@link ConfigValue}s. */
    public UnmodifiableConfig getValues() {
        return values;
    }

    /** Binds the spec to a read config: missing or invalid entries get their default and every entry its comment. */
    public boolean acceptConfig(CommentedConfig config) {
        boolean corrected = false;
        for (ConfigValue<?> value : all) {
            if (!value.valid.test(config.get(value.path))) {
                config.set(value.path, value.defaultValue);
                corrected = true;
            }
            config.setComment(value.path, value.comment);
        }
        loaded = config;
        return corrected;
    }

    public void unload() {
        loaded = null;
    }

    /** What the host does once the file is saved: it posts the config's reload. */
    public void onSave(Runnable saved) {
        this.saved = saved;
    }

    /** Writes the bound config back to its file, then the host tells the mod it reloaded. */
    public void save() {
        if (loaded instanceof FileConfig file) {
            file.save();
            if (saved != null) saved.run();
        }
    }

    /** A value of the spec. */
    public static class ConfigValue<T> implements Supplier<T> {
        private final ModConfigSpec[] spec;
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> valid;
        private final Function<Object, T> convert;
        private final String comment;

        ConfigValue(ModConfigSpec[] spec, List<String> path, T defaultValue, Predicate<Object> valid,
                Function<Object, T> convert, String comment) {
            this.spec = spec;
            this.path = path;
            this.defaultValue = defaultValue;
            this.valid = valid;
            this.convert = convert;
            this.comment = comment;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        /** The value in the bound config; throws before the config is loaded. */
        @Override
        public T get() {
            CommentedConfig config = spec[0].loaded;
            if (config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return convert.apply(config.get(path));
        }

        public void set(T value) {
            CommentedConfig config = spec[0].loaded;
            if (config == null) throw new IllegalStateException("Cannot set config value before config is loaded.");
            config.set(path, value);
        }
    }

    /** A boolean value. */
    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ModConfigSpec[] spec, List<String> path, boolean defaultValue, String comment) {
            super(spec, path, defaultValue, raw -> raw instanceof Boolean, raw -> (Boolean) raw, comment);
        }
    }

    /** An int value within a range. */
    public static class IntValue extends ConfigValue<Integer> {
        IntValue(ModConfigSpec[] spec, List<String> path, int defaultValue, int min, int max, String comment) {
            super(spec, path, defaultValue, raw -> raw instanceof Number n && n.longValue() >= min && n.longValue() <= max,
                    raw -> ((Number) raw).intValue(), comment);
        }
    }

    /** Collects the values, each after its comment. */
    public static class Builder {
        private final ModConfigSpec[] spec = new ModConfigSpec[1];
        private final Config values = Config.inMemory();
        private final List<ConfigValue<?>> all = new ArrayList<>();
        private String comment = "";

        public Builder comment(String... lines) {
            this.comment = " " + String.join("\n ", lines);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.set(((ConfigValue<?>) value).path, value);
            all.add(value);
            comment = "";
            return value;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(spec, List.of(name), defaultValue, comment));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(spec, List.of(name), defaultValue, min, max, comment + "\n Range: " + min + " ~ " + max));
        }

        /** A list whose elements all pass {@code elementValidator}; it may be empty. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            @SuppressWarnings("unchecked")
            ConfigValue<List<? extends T>> value = new ConfigValue<>(spec, List.of(name), defaultValue,
                    raw -> raw instanceof List<?> list && list.stream().allMatch(elementValidator),
                    raw -> List.copyOf((List<? extends T>) raw), comment);
            return add(value);
        }

        public ModConfigSpec build() {
            spec[0] = new ModConfigSpec(values, List.copyOf(all));
            return spec[0];
        }
    }
}
