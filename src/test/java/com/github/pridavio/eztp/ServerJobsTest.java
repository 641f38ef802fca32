/*
 * Checks server-wide behaviour through console lines: command registration and default
 * permissions, who may run reload, placement at the set spawn on first join and respawn,
 * per-player language, what survives a restart, and Tab completion. Each test reads the chat lines
 * and positions that the harness prints.
 */
package com.github.pridavio.eztp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Start, /eztp reload, spawn placement, languages, restarts and Tab completion. */
class ServerJobsTest extends JobTestBase {

    /**
     * The refusal text, which the harness prefixes with the player's name.
     */
    private static final String REFUSED = "<red>You do not have permission to use this command.</red>";

    @Test
    void startRegistersTheCommandsTheirPermissionsAndTheTpExtension() {
        server.run("join Alice", "join Bob", "join Op op", "move Bob 40 68 40");
        // Tab on a bare slash lists the commands Op can use; containsAll lets the list hold other
        // commands as well.
        String commands = server.text("tab Op /");
        assertTrue(Arrays.asList(commands.substring("[Op] tab: ".length()).split(", ")).containsAll(Arrays.asList(
                "tp", "back", "sethome", "home", "homes", "delhome", "setspawn", "spawn", "rtp", "eztp", "tpa",
                "tpahere", "tpacancel", "tpaccept", "tpyes", "tpdeny", "tpno")), commands);

        // Every player-level command run by Alice; no reply may mention permission, whatever else
        // it says.
        String everyone = server.text("Alice /sethome", "Alice /home", "Alice /homes", "Alice /delhome",
                "Alice /spawn", "Alice /back", "Alice /rtp", "Alice /tpa Bob", "Alice /tpacancel",
                "Alice /tpahere Bob", "Bob /tpaccept", "Bob /tpdeny", "Alice /tpyes", "Alice /tpno");
        assertFalse(everyone.contains("permission"), everyone);
        // setspawn, reload and the /tp extension are each refused to a player who is not an
        // operator.
        assertEquals(Arrays.asList("[Alice] " + REFUSED, "[Alice] " + REFUSED, "[Alice] " + REFUSED),
                server.run("Alice /setspawn", "Alice /eztp reload", "Alice /tp Bob"));

        assertEquals(Arrays.asList("[Op] <green>Spawn set to your current location.</green>",
                "[Op] Configuration reloaded.", "[Op] Teleported Op to Bob"),
                server.run("Op /setspawn", "Op /eztp reload", "Op /tp Bob"));
        // Operators skip the warm-up and the cooldown; everyone may teleport across dimensions.
        server.run("Op /back", "tick", "Op /back", "Bob /sethome", "move Bob 5 70 5 -1", "Bob /home", "tick 60");
        // Op's second /back returns him to Bob's place, because the first /back left a new back
        // point there; Bob reaches his dimension 0 home from dimension -1.
        assertAt("Op", "40.0 68.0 40.0");
        assertAt("Bob", "40.0 68.0 40.0");
    }

    @Test
    void reloadRunsFromTheConsoleAndForOperatorsOnly() {
        server.run("join Alice", "join Op op");
        // Run from the console, reload replies as [Server].
        assertEquals("[Server] Configuration reloaded.", server.text("/eztp reload"));
        assertEquals("[Op] Configuration reloaded.", server.text("Op /eztp reload"));
        assertEquals("[Alice] " + REFUSED, server.text("Alice /eztp reload"));
    }

    @Test
    void firstJoinAndRespawnWithoutABedGoToTheSetSpawn() {
        // The spawn is set at 20.3 66 20.7. Dave, who joins for the first time, lands on the
        // surface above it at y 70, while Alice, who is returning, comes back where she left.
        server.run("join Alice", "join Op op", "move Op 20.3 66 20.7", "Op /setspawn", "leave Alice", "join Alice",
                "join Dave", "tick");
        assertAt("Dave", "20.3 70.0 20.7");
        assertAt("Alice", "0.5 68.0 0.5");

        // Alice has no bed, so after death she respawns at the set spawn.
        server.run("move Alice 80 68 80", "kill Alice", "tick");
        assertAt("Alice", "20.3 70.0 20.7");
    }

    @Test
    void aChinesePlayerGetsChineseTextsAlsoAfterARespawn() {
        // lang switches Alice to zh_cn; after a death and respawn she still gets Chinese text,
        // here the warm-up line of /back.
        server.run("join Alice", "lang Alice zh_cn");
        assertEquals("[Alice] <green>已保存家 home。</green>", server.text("Alice /sethome"));
        server.run("move Alice 30 68 40", "kill Alice");
        assertEquals("[Alice] <yellow>将在 3秒 后传送，请不要移动！</yellow>", server.text("Alice /back"));
    }

    @Test
    void homesSpawnAndBackPointsOutlastARestart() {
        // Before the restart Alice saves a home, and Op sets the spawn and uses /spawn from 50 68
        // 50, which leaves his back point there; after the restart, /home and /back still reach
        // them.
        server.run("join Alice", "join Op op", "move Alice 30 68 40", "Alice /sethome", "move Op 20.3 60 20.7",
                "Op /setspawn", "move Op 50 68 50", "Op /spawn", "tick", "restart", "join Alice", "join Op op",
                "move Op 70 68 70", "Alice /home", "Op /back", "tick 60");
        assertAt("Alice", "30.0 68.0 40.0");
        assertAt("Op", "50.0 68.0 50.0");
        // The spawn saved at y 60 is reached on the surface at y 70, and one tick suffices for an
        // operator.
        server.run("Op /spawn", "tick");
        assertAt("Op", "20.3 70.0 20.7");
    }

    @Test
    void tabCompletesHomesOnlineNamesRequestersAndReload() {
        server.run("join Alice", "join Bob", "join Op op", "Alice /sethome base", "Alice /sethome mine",
                "Bob /tpa Alice", "Op /tpahere Alice");
        // Each expected line pairs with one tab line: home names for /home and /sethome, only
        // names starting with m for /delhome m, the other online players for /tpa and /tpahere,
        // the senders of Alice's pending requests for /tpaccept, narrowed by O for /tpdeny, and
        // reload for /eztp.
        assertEquals(Arrays.asList("[Alice] tab: base, mine", "[Alice] tab: mine", "[Alice] tab: base, mine",
                "[Alice] tab: Bob, Op", "[Alice] tab: Bob, Op", "[Alice] tab: Bob, Op", "[Alice] tab: Op",
                "[Op] tab: reload"),
                server.run("tab Alice /home ", "tab Alice /delhome m", "tab Alice /sethome ", "tab Alice /tpa ",
                        "tab Alice /tpahere ", "tab Alice /tpaccept ", "tab Alice /tpdeny O", "tab Op /eztp "));
    }
}
