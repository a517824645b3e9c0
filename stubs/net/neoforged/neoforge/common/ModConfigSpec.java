// Stand-in for NeoForge's ModConfigSpec: each value's path, default, comment and validator, read
// from and written to the loaded file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import net.neoforged.fml.config.IConfigSpec;

/**
 * Correction here leaves keys that the spec does not define in the file, whereas NeoForge's
 * correction removes them.
 */
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        this.values.forEach(v -> v.spec = this);
    }

    @Override
    public boolean correct(CommentedConfig file) {
        boolean changed = false;
        for (ConfigValue<?> value : values) {
            if (!value.validator.test(file.get(value.path))) {
                file.set(value.path, value.storedDefault());
                changed = true;
            }
            if (value.comment != null && !Objects.equals(file.getComment(value.path), value.comment)) {
                file.setComment(value.path, value.comment);
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public void acceptConfig(CommentedFileConfig config) {
        this.config = config;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path, defaultValue, o -> defaultValue.getClass().isInstance(o)));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                                                                      Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path, defaultValue,
                    o -> o instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(path, defaultValue));
        }

        private <C extends ConfigValue<?>> C add(C value) {
            ((ConfigValue<?>) value).comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private String comment;
        private ModConfigSpec spec;

        ConfigValue(String path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        private CommentedFileConfig file() {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            }
            return spec.config;
        }

        public T get() {
            return fromStored(file().get(path));
        }

        public void set(T value) {
            file().set(path, toStored(value));
        }

        public void save() {
            file().save();
        }

        Object storedDefault() {
            return toStored(defaultValue);
        }

        @SuppressWarnings("unchecked")
        T fromStored(Object stored) {
            return (T) stored;
        }

        Object toStored(T value) {
            return value;
        }
    }

    /** Stored in the file by constant name. */
    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(String path, T defaultValue) {
            super(path, defaultValue, o -> o instanceof String s && constant(defaultValue.getDeclaringClass(), s) != null);
            this.type = defaultValue.getDeclaringClass();
        }

        /**
         * Names match case-sensitively here; NeoForge's defineEnum by default also accepts a
         * constant name written in another case.
         */
        private static <E extends Enum<E>> E constant(Class<E> type, String name) {
            for (E e : type.getEnumConstants()) {
                if (e.name().equals(name)) return e;
            }
            return null;
        }

        @Override
        T fromStored(Object stored) {
            return constant(type, (String) stored);
        }

        @Override
        Object toStored(T value) {
            return value.name();
        }
    }
}
