// Stand-in for Forge 14.23.5.2860's ConfigManager: copies values between @Config classes and files.
package net.minecraftforge.common.config;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigManager {

    /** modid -> registered classes -> their files. */
    private static final Map<String, Map<Class<?>, File>> CLASSES = new HashMap<>();
    /** modid + ":" + name -> cached configuration. */
    private static final Map<String, Configuration> CONFIGS = new HashMap<>();
    private static final Map<Class<?>, File> EMPTY = new HashMap<>();

    private ConfigManager() {
    }

    /** Plays Forge's annotation discovery: the class's file is configDir/name.cfg. */
    public static synchronized void register(Class<?> configClass, File configDir) {
        Config config = configClass.getAnnotation(Config.class);
        if (config == null) {
            throw new IllegalArgumentException(configClass + " has no @Config annotation");
        }
        File file = new File(configDir, fileName(config) + ".cfg");
        CLASSES.computeIfAbsent(config.modid(), k -> new LinkedHashMap<>()).put(configClass, file);
    }

    /** Loads each of the mod's files into its class, then saves the file back. */
    public static synchronized void sync(String modid, Config.Type type) {
        for (Map.Entry<Class<?>, File> e : CLASSES.getOrDefault(modid, EMPTY).entrySet()) {
            Config config = e.getKey().getAnnotation(Config.class);
            if (config.type() != type) {
                continue;
            }
            Configuration cfg = CONFIGS.computeIfAbsent(modid + ":" + fileName(config),
                    k -> new Configuration(e.getValue()));
            // Each call here reloads the file and copies its values into the fields. Forge loads a
            // file only on its first sync and on later syncs writes the field values into the
            // file.
            cfg.load();
            sync(cfg, e.getKey(), modid, config.category(), true, null);
            cfg.save();
        }
    }

    /** Forgets registrations and cached configurations, as a full restart would. */
    public static synchronized void reset() {
        CLASSES.clear();
        CONFIGS.clear();
    }

    private static synchronized Configuration getConfiguration(String modid, String name) {
        return CONFIGS.get(modid + ":" + name);
    }

    private static String fileName(Config config) {
        return config.name().isEmpty() ? config.modid() : config.name();
    }

    /**
     * Static fields (instance null) or the instance's fields go in category; final object fields
     * become sub-categories. Loading copies file values into fields, otherwise fields into cfg.
     */
    private static void sync(Configuration cfg, Class<?> cls, String modid, String category,
            boolean loading, Object instance) {
        ConfigCategory cat = cfg.getCategory(category);
        for (Field field : cls.getDeclaredFields()) {
            int mods = field.getModifiers();
            if (!Modifier.isPublic(mods) || Modifier.isStatic(mods) != (instance == null)
                    || field.isAnnotationPresent(Config.Ignore.class)) {
                continue;
            }
            String key = field.getName();
            Class<?> type = field.getType();
            try {
                field.setAccessible(true);
                Object current = field.get(instance);
                // Only String, int, boolean, double, enum, int[] and String[] fields count as
                // values here. Forge also accepts boxed types and Map fields, and this stub throws
                // on those.
                if (!isValue(type)) {
                    if (!Modifier.isFinal(mods) || type.isPrimitive() || type.isArray()) {
                        throw new IllegalArgumentException("Unsupported config field " + field);
                    }
                    if (current != null) {
                        cfg.getCategory(category + "." + key).setComment(comment(field));
                        sync(cfg, type, modid, category + "." + key, loading, current);
                    }
                    continue;
                }
                char letter = type == int.class || type == int[].class ? 'I'
                        : type == double.class ? 'D' : type == boolean.class ? 'B' : 'S';
                ConfigCategory.Entry entry = cat.entries.get(key);
                if (entry == null || !loading) {
                    entry = cat.setEntry(key, letter, type.isArray(), toStrings(current));
                }
                entry.comment = comment(field);
                if (loading) {
                    Object value = parse(field, category + "." + key, entry.values);
                    field.set(instance, value);
                    cat.setEntry(key, letter, type.isArray(), toStrings(value));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Cannot access " + field, e);
            }
        }
    }

    private static boolean isValue(Class<?> type) {
        return type == String.class || type == int.class || type == boolean.class
                || type == double.class || type.isEnum() || type == int[].class
                || type == String[].class;
    }

    private static String comment(Field field) {
        Config.Comment comment = field.getAnnotation(Config.Comment.class);
        return comment == null ? null : String.join("\n", comment.value());
    }

    private static String[] toStrings(Object value) {
        if (value == null || !value.getClass().isArray()) {
            Object text = value instanceof Enum ? ((Enum<?>) value).name() : value;
            return new String[] {value == null ? "" : String.valueOf(text)};
        }
        String[] result = new String[Array.getLength(value)];
        for (int i = 0; i < result.length; i++) {
            result[i] = String.valueOf(Array.get(value, i));
        }
        return result;
    }

    private static Object parse(Field field, String key, String[] values) {
        Class<?> type = field.getType();
        if (!type.isArray()) {
            if (values.length != 1) {
                throw new IllegalArgumentException("Expected one value for " + key);
            }
            return parseOne(field, type, key, values[0]);
        }
        Object result = Array.newInstance(type.getComponentType(), values.length);
        for (int i = 0; i < values.length; i++) {
            Array.set(result, i, parseOne(field, type.getComponentType(), key, values[i]));
        }
        return result;
    }

    private static Object parseOne(Field field, Class<?> type, String key, String text) {
        String s = text.trim();
        try {
            if (type == String.class) {
                return text;
            } else if (type == int.class) {
                Config.RangeInt r = field.getAnnotation(Config.RangeInt.class);
                int v = Integer.parseInt(s);
                return r == null ? v : Math.max(r.min(), Math.min(r.max(), v));
            } else if (type == double.class) {
                Config.RangeDouble r = field.getAnnotation(Config.RangeDouble.class);
                double v = Double.parseDouble(s);
                if (!Double.isNaN(v)) {
                    return r == null ? v : Math.max(r.min(), Math.min(r.max(), v));
                }
            } else if (type == boolean.class) {
                if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")) {
                    return Boolean.parseBoolean(s);
                }
            } else {
                for (Object constant : type.getEnumConstants()) {
                    if (((Enum<?>) constant).name().equals(s)) {
                        return constant;
                    }
                }
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        // A value that does not parse throws here, while Forge's properties fall back to the
        // default value.
        throw new IllegalArgumentException("Invalid value for " + key + ": '" + text + "'");
    }
}
