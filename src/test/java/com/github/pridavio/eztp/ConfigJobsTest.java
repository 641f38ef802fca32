/*
 * Checks the mod's configuration file through the harness. The first start must write each
 * EztpConfig setting with a comment that gives its default. /eztp reload must apply runtime
 * settings at once, while restart-only settings keep their loaded values until a restart. A file
 * with an unparsable value must fail the reload and change no value. Each test edits the written
 * file by exact text replacement, so the default lines it searches for must match what the first
 * start writes.
 */
package com.github.pridavio.eztp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.github.pridavio.eztp.config.EztpConfig;

import org.junit.jupiter.api.Test;

/** config/eztp.cfg: written at the first start, reloaded by /eztp reload. */
class ConfigJobsTest extends JobTestBase {

    /**
     * Matches a typed setting line, with its name in group 1 and its value in group 2, or the form
     * that ends in " <" and has no value; it also matches a category opening such as "permissions
     * {", with the name in group 3. For example, "I:maxHomeCount=5" gives group 1 maxHomeCount and
     * group 2 5.
     */
    private static final Pattern SETTING = Pattern.compile("\\s*(?:[SIBD]:(\\w+)(?:=(.*)| <)|(\\w+) \\{)");

    @Test
    void firstStartWritesEverySettingWithItsDefaultAndComment() {
        String[] lines = server.readConfig().split("\n");
        List<String> written = new ArrayList<String>();
        for (int line = 0; line < lines.length; line++) {
            Matcher setting = SETTING.matcher(lines[line]);
            // The top "general" category is skipped, because the field names compared below do not
            // include it.
            if (!setting.matches() || "general".equals(setting.group(3))) {
                continue;
            }
            String name = setting.group(1) != null ? setting.group(1) : setting.group(3);
            written.add(name);
            StringBuilder comment = new StringBuilder();
            // Gathers the block of # lines right above the setting, inserting each at the front so
            // they keep file order; the loop stops at the first line that is not a comment.
            for (int above = line - 1; lines[above].trim().startsWith("#"); above--) {
                comment.insert(0, lines[above].trim() + "\n");
            }
            assertFalse(comment.length() == 0, name + " has no comment");
            // Only lines with a value are checked for a "Default: value" text; list and category
            // lines just need some comment.
            if (setting.group(2) != null) {
                assertTrue(comment.toString().contains("Default: " + setting.group(2)), lines[line] + "\n" + comment);
            }
        }
        // The names from EztpConfig's fields must equal the written names exactly. Both lists are
        // sorted first because file order and field order can differ, so a setting missing from
        // the file, or an extra one, fails here.
        List<String> settings = new ArrayList<String>();
        addSettingNames(EztpConfig.class, true, settings);
        Collections.sort(written);
        Collections.sort(settings);
        assertEquals(settings, written);
        assertTrue(settings.containsAll(Arrays.asList("maxHomeCount", "randomTeleport", "bypassMovementCancellation")));
    }

    /**
     * At the root, takes the public static fields; inside a category class, takes the public
     * instance fields. A field whose type is a non-enum class nested in EztpConfig counts as a
     * category, so its own fields are added after its name, while enum-typed fields count as plain
     * settings.
     */
    private static void addSettingNames(Class<?> type, boolean root, List<String> names) {
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isPublic(field.getModifiers()) && Modifier.isStatic(field.getModifiers()) == root) {
                names.add(field.getName());
                if (field.getType().getDeclaringClass() == EztpConfig.class && !field.getType().isEnum()) {
                    addSettingNames(field.getType(), false, names);
                }
            }
        }
    }

    @Test
    void reloadAppliesRuntimeSettingsToTheNextCommands() {
        server.run("join Alice", "join Op op");
        // editConfig throws unless the exact default text, here a delay of 3 and a limit of 5, is
        // in the file.
        server.editConfig("I:teleportDelaySeconds=3", "I:teleportDelaySeconds=0");
        server.editConfig("I:maxHomeCount=5", "I:maxHomeCount=2");
        assertEquals("[Op] Configuration reloaded.", server.text("Op /eztp reload"));
        assertEquals(0, EztpConfig.teleportDelaySeconds);
        assertEquals(2, EztpConfig.maxHomeCount);

        // With the limit now 2, homes a and b fill it, so c is refused, and the zero delay lets
        // /home finish on a single tick.
        server.run("move Alice 30 68 40", "Alice /sethome a", "move Alice 50 68 50", "Alice /sethome b");
        assertEquals("[Alice] <red>You have reached your home limit.</red>", server.text("Alice /sethome c"));
        assertShows(server.text("Alice /home a", "tick"), "[Alice] Teleported to home a.");
        assertAt("Alice", "30.0 68.0 40.0");
    }

    @Test
    void restartOnlySettingsWaitForARestart() {
        server.run("join Alice", "join Bob", "join Op op", "move Bob 40 68 40");
        // Both edited values are restart-only, so after reload they keep their loaded values, the
        // reply turns yellow, and /tpa still works.
        server.editConfig("B:enableTpExtension=true", "B:enableTpExtension=false");
        server.editConfig("S:tpaCommand=EVERYONE", "S:tpaCommand=NOBODY");
        assertEquals("[Op] <yellow>Configuration reloaded. Some changes need a server restart.</yellow>",
                server.text("Op /eztp reload"));
        assertTrue(EztpConfig.enableTpExtension);
        assertEquals(EztpConfig.PermissionDefault.EVERYONE, EztpConfig.permissions.tpaCommand);
        assertShows(server.text("Alice /tpa Bob"), "[Alice] Request sent");

        server.run("restart", "join Alice", "join Bob", "join Op op");
        assertFalse(EztpConfig.enableTpExtension);
        assertEquals(EztpConfig.PermissionDefault.NOBODY, EztpConfig.permissions.tpaCommand);
        assertEquals("[Alice] <red>You do not have permission to use this command.</red>",
                server.text("Alice /tpa Bob"));
        // After the restart the /tp extension is off, so /tp still moves Op but no back point is
        // recorded for /back.
        assertEquals("[Op] Teleported Op to Bob\n[Op] <yellow>You have no previous location to return to.</yellow>",
                server.text("Op /tp Bob", "Op /back"));
    }

    @Test
    void aBrokenFileFailsTheReloadAndKeepsEveryValue() {
        server.run("join Alice");
        server.editConfig("S:defaultHomeName=home", "S:defaultHomeName=base");
        // "many" does not parse as an integer, so the whole reload fails: the valid edits to the
        // home name and the delay in the same file are not applied either, and /sethome still
        // saves under the name home.
        server.editConfig("I:maxHomeCount=5", "I:maxHomeCount=many");
        server.editConfig("I:teleportDelaySeconds=3", "I:teleportDelaySeconds=0");
        assertEquals("[Server] <red>Failed to reload the configuration. See the server log.</red>",
                server.text("/eztp reload"));
        assertEquals("home", EztpConfig.defaultHomeName);
        assertEquals(5, EztpConfig.maxHomeCount);
        assertEquals(3, EztpConfig.teleportDelaySeconds);
        assertEquals("[Alice] <green>Home home saved.</green>", server.text("Alice /sethome"));
    }
}
