// Stand-in for Forge: ForgeConfigSpec, a config kept in a toml file.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.*;

import java.io.File;
import java.util.*;
import java.util.function.Function;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private File file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(v -> v.spec = this);
    }

    /** Reads the file; missing, invalid and out-of-range values are corrected, and then the file is rewritten. */
    public void load(File file) {
        // Forge also watches the file and reloads it when it changes; here it is read only when
        // load is called.
        this.file = file;
        CommentedConfig config = new TomlParser().parse(file, FileNotFoundAction.READ_NOTHING);
        boolean dirty = false;
        for (ConfigValue<?> v : values) {
            Object raw = config.get(v.path);
            v.load(raw);
            dirty |= !Objects.equals(raw, v.toToml());
        }
        if (dirty) save();
    }

    void save() {
        CommentedConfig config = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
        for (ConfigValue<?> v : values) {
            config.set(v.path, v.toToml());
            config.setComment(v.path, v.comment);
        }
        file.getParentFile().mkdirs();
        new TomlWriter().write(config, file, WritingMode.REPLACE);
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) { path.add(name); return this; }

        public Builder pop() { path.remove(path.size() - 1); return this; }

        public Builder comment(String... lines) { comment = String.join("\n", lines); return this; }

        private <V extends ConfigValue<?>> V add(V value, String name) {
            value.path = new ArrayList<>(path);
            value.path.add(name);
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String name, T def) { return add(new ConfigValue<>(def, raw -> def.getClass().isInstance(raw) ? (T) raw : def), name); }

        public BooleanValue define(String name, boolean def) { return add(new BooleanValue(def, raw -> raw instanceof Boolean ? (Boolean) raw : def), name); }

        /** Numbers out of range are clamped into it, as Forge corrects them. */
        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(def, raw -> raw instanceof Number ? (int) Math.max(min, Math.min(max, ((Number) raw).longValue())) : def), name);
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(def, raw -> raw instanceof Number ? Math.max(min, Math.min(max, ((Number) raw).doubleValue())) : def), name);
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V def) {
            return add(new EnumValue<>(def, raw -> {
                for (V v : def.getDeclaringClass().getEnumConstants()) if (v.name().equals(raw) || v == raw) return v;
                return def;
            }), name);
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(new ArrayList<>(values)); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T def;
        private final Function<Object, T> correct;
        List<String> path;
        String comment;
        ForgeConfigSpec spec;
        volatile T value;

        ConfigValue(T def, Function<Object, T> correct) {
            this.def = value = def;
            this.correct = correct;
        }

        @Override
        public T get() { return value; }

        public void set(T value) { this.value = value; }

        public void save() { spec.save(); }

        void load(Object raw) { value = correct.apply(raw == null ? def : raw); }

        Object toToml() { return value instanceof Enum ? ((Enum<?>) value).name() : value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean def, Function<Object, Boolean> correct) { super(def, correct); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int def, Function<Object, Integer> correct) { super(def, correct); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double def, Function<Object, Double> correct) { super(def, correct); }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(T def, Function<Object, T> correct) { super(def, correct); }
    }
}
