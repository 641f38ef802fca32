/*
 * Reloads the EZTP configuration file at runtime and reports whether it changed settings that only
 * take effect after a restart. reload snapshots every public EztpConfig value, runs a
 * ConfigLoader, and compares the restart-only values with those captured when the manager was
 * built. It then forces those restart-only values back to their startup state. If the loader
 * throws, the whole snapshot is written back before the exception propagates, so a failed reload
 * keeps the previous values. The default loader works by reflection on Forge's ConfigManager.
 */
package com.github.pridavio.eztp.manager;

import com.github.pridavio.eztp.config.EztpConfig;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraftforge.common.config.Config;
import net.minecraftforge.common.config.ConfigManager;
import net.minecraftforge.common.config.Configuration;

public final class ConfigReloadManager {

    private final ConfigLoader configLoader;
    /**
     * Captured once, in the constructor, so every later reload compares and restores against the
     * values in force at creation, not against those of the previous reload.
     */
    private final RestartOnlySettings activeRestartOnlySettings;

    public ConfigReloadManager() {
        this(new ForgeConfigLoader());
    }

    ConfigReloadManager(ConfigLoader configLoader) {
        this.configLoader = Objects.requireNonNull(configLoader, "configLoader");
        this.activeRestartOnlySettings = RestartOnlySettings.capture();
    }

    public ReloadResult reload() {
        // The snapshot is taken before the loader runs, because a loader that fails partway may
        // already have overwritten some fields.
        RuntimeSettings previousSettings = RuntimeSettings.capture();
        try {
            configLoader.reload();
            // The comparison must happen here, before the finally block restores the startup
            // values, or it would always match. Example: enableTpExtension true at startup and
            // false in the file gives isRestartRequired true, while the live flag stays true.
            return new ReloadResult(!activeRestartOnlySettings.matchesCurrent());
        } catch (RuntimeException exception) {
            // Only a RuntimeException triggers this rollback; an Error passes through with no
            // rollback, though the finally block still resets the restart-only values.
            previousSettings.restore();
            throw exception;
        } finally {
            // Restart-only values keep their startup state until the server restarts.
            activeRestartOnlySettings.restore();
        }
    }

    /**
     * reload relies on this either finishing or throwing a RuntimeException.
     */
    interface ConfigLoader {
        void reload();
    }

    public static final class ReloadResult {

        private final boolean restartRequired;

        private ReloadResult(boolean restartRequired) {
            this.restartRequired = restartRequired;
        }

        public boolean isRestartRequired() {
            return restartRequired;
        }
    }

    // Reloads the config file through Forge's private ConfigManager methods.
    private static final class ForgeConfigLoader implements ConfigLoader {

        /**
         * Both lookups run in the static initializer. A missing method therefore makes the first
         * use of this class fail with an ExceptionInInitializerError that wraps findMethod's
         * IllegalStateException.
         */
        private static final Method GET_CONFIGURATION = findMethod(
                "getConfiguration", String.class, String.class);
        private static final Method SYNC_CONFIGURATION = findMethod(
                "sync", Configuration.class, Class.class, String.class, String.class,
                boolean.class, Object.class);

        @Override
        public void reload() {
            // The cached Configuration supplies the file path and is also the object rebuilt at
            // the end.
            Configuration cachedConfiguration = getConfiguration();
            if (cachedConfiguration == null) {
                throw new IllegalStateException("Forge has not loaded the EZTP configuration");
            }

            // A fresh Configuration on the same file is used for the sync, so the values come from
            // disk rather than from the cached copy.
            Configuration reloadedConfiguration = new Configuration(
                    cachedConfiguration.getConfigFile());
            reloadedConfiguration.load();
            // Passes the fresh Configuration, EztpConfig.class, the "general" category, true and a
            // null instance to ConfigManager.sync.
            invokeLoadingSync(reloadedConfiguration);
            reloadedConfiguration.save();
            refreshCachedConfiguration(cachedConfiguration);
        }

        private static Configuration getConfiguration() {
            try {
                return (Configuration) GET_CONFIGURATION.invoke(null, "eztp", "eztp");
            } catch (IllegalAccessException | InvocationTargetException exception) {
                throw reflectionFailure("Cannot access the cached Forge configuration",
                        exception);
            }
        }

        private static void invokeLoadingSync(Configuration configuration) {
            try {
                SYNC_CONFIGURATION.invoke(null, configuration, EztpConfig.class,
                        "eztp", "general", true, null);
            } catch (IllegalAccessException | InvocationTargetException exception) {
                throw reflectionFailure("Cannot synchronize the EZTP configuration",
                        exception);
            }
        }

        /**
         * Empties the cached Configuration and reloads it from the file, so it ends up with the
         * same contents as the one just saved.
         */
        private static void refreshCachedConfiguration(Configuration configuration) {
            List<String> categoryNames = new ArrayList<>(configuration.getCategoryNames());
            // Longest names first, so child categories are removed before their parents.
            categoryNames.sort(Comparator.comparingInt(String::length).reversed());
            for (String categoryName : categoryNames) {
                if (configuration.hasCategory(categoryName)) {
                    configuration.removeCategory(configuration.getCategory(categoryName));
                }
            }
            configuration.load();
        }

        private static Method findMethod(String name, Class<?>... parameterTypes) {
            try {
                Method method = ConfigManager.class.getDeclaredMethod(
                        name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException(
                        "Forge 14.23.5.2860 config internals are unavailable", exception);
            }
        }

        private static RuntimeException reflectionFailure(
                String message, ReflectiveOperationException exception) {
            // invoke wraps anything the target throws in an InvocationTargetException. Unwrapping
            // lets the real exception surface, so an IllegalArgumentException from sync reaches
            // reload's catch block unchanged.
            Throwable cause = exception instanceof InvocationTargetException
                    ? ((InvocationTargetException) exception).getCause() : exception;
            // An IllegalAccessException, a checked exception or an Error is wrapped in an
            // IllegalStateException carrying the given message.
            return cause instanceof RuntimeException
                    ? (RuntimeException) cause : new IllegalStateException(message, cause);
        }
    }

    /**
     * Holds the startup values of the settings that a reload is never allowed to change:
     * enableTpExtension and every PermissionDefault field of the permissions object.
     */
    private static final class RestartOnlySettings {

        private final boolean enableTpExtension;
        private final Map<Field, EztpConfig.PermissionDefault> permissionDefaults;

        private RestartOnlySettings(boolean enableTpExtension,
                Map<Field, EztpConfig.PermissionDefault> permissionDefaults) {
            this.enableTpExtension = enableTpExtension;
            this.permissionDefaults = permissionDefaults;
        }

        static RestartOnlySettings capture() {
            Map<Field, EztpConfig.PermissionDefault> defaults = new LinkedHashMap<>();
            // getFields returns only public fields. Static fields and fields of any other type are
            // skipped, and the LinkedHashMap keeps the order getFields returned.
            for (Field field : EztpConfig.PermissionSettings.class.getFields()) {
                if (Modifier.isStatic(field.getModifiers())
                        || field.getType() != EztpConfig.PermissionDefault.class) {
                    continue;
                }
                defaults.put(field, readPermissionDefault(field));
            }
            return new RestartOnlySettings(EztpConfig.enableTpExtension, defaults);
        }

        boolean matchesCurrent() {
            if (EztpConfig.enableTpExtension != enableTpExtension) {
                return false;
            }
            for (Map.Entry<Field, EztpConfig.PermissionDefault> entry
                    : permissionDefaults.entrySet()) {
                if (readPermissionDefault(entry.getKey()) != entry.getValue()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Called after every reload, whether it succeeds or fails, so once reload returns or
         * throws these EztpConfig values equal the ones captured at construction.
         */
        void restore() {
            EztpConfig.enableTpExtension = enableTpExtension;
            for (Map.Entry<Field, EztpConfig.PermissionDefault> entry
                    : permissionDefaults.entrySet()) {
                try {
                    entry.getKey().set(EztpConfig.permissions, entry.getValue());
                } catch (IllegalAccessException exception) {
                    throw new IllegalStateException(
                            "Cannot restore restart-only EZTP permission configuration",
                            exception);
                }
            }
        }

        private static EztpConfig.PermissionDefault readPermissionDefault(Field field) {
            try {
                return (EztpConfig.PermissionDefault) field.get(EztpConfig.permissions);
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(
                        "Cannot read restart-only EZTP permission configuration", exception);
            }
        }
    }

    /**
     * Snapshot of every public, non-ignored EztpConfig value, used only to roll back a failed
     * reload.
     */
    private static final class RuntimeSettings {

        private final List<FieldValue> values;

        private RuntimeSettings(List<FieldValue> values) {
            this.values = values;
        }

        static RuntimeSettings capture() {
            List<FieldValue> values = new ArrayList<>();
            captureFields(EztpConfig.class, null, true, values);
            return new RuntimeSettings(values);
        }

        void restore() {
            for (FieldValue value : values) {
                value.restore();
            }
        }

        // Static fields on the root class, instance fields in nested category objects.
        private static void captureFields(Class<?> type, Object instance, boolean root,
                List<FieldValue> values) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Non-public fields and fields marked Config.Ignore are left out of the snapshot,
                // so they keep whatever value a failed reload gave them.
                if (!Modifier.isPublic(modifiers)
                        || Modifier.isStatic(modifiers) != root
                        || field.isAnnotationPresent(Config.Ignore.class)) {
                    continue;
                }
                Object value = readField(field, instance);
                // Leaves are stored as values. Any other field is treated as a category object and
                // walked recursively, using the field's declared type.
                if (isLeaf(field.getType())) {
                    values.add(new FieldValue(field, instance, copyValue(value)));
                } else if (value != null) {
                    captureFields(field.getType(), value, false, values);
                }
            }
        }

        private static boolean isLeaf(Class<?> type) {
            return type.isPrimitive() || type.isEnum() || type.isArray()
                    || type == String.class;
        }

        private static Object readField(Field field, Object instance) {
            try {
                return field.get(instance);
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(
                        "Cannot snapshot EZTP configuration", exception);
            }
        }

        /**
         * Arrays are copied one level deep, so later writes to the live array do not change the
         * snapshot. Other values are kept as they are.
         */
        private static Object copyValue(Object value) {
            if (value == null || !value.getClass().isArray()) {
                return value;
            }
            int length = Array.getLength(value);
            Object copy = Array.newInstance(value.getClass().getComponentType(), length);
            System.arraycopy(value, 0, copy, 0, length);
            return copy;
        }
    }

    private static final class FieldValue {

        private final Field field;
        private final Object instance;
        private final Object value;

        private FieldValue(Field field, Object instance, Object value) {
            this.field = field;
            this.instance = instance;
            this.value = value;
        }

        void restore() {
            try {
                // The value is copied again on restore, so the live array never shares storage
                // with the snapshot and a second restore still writes the original contents.
                field.set(instance, RuntimeSettings.copyValue(value));
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(
                        "Cannot restore EZTP configuration", exception);
            }
        }
    }
}
