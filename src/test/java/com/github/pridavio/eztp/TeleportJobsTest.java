/*
 * Checks the teleport commands and what interrupts them, reading chat lines and positions from the
 * harness and, for /rtp, the blocks around the arrival point. /spawn and /back are checked for
 * where they land. /rtp is checked for its distance band, safe footing, refusal in dimension -1
 * and failure when no safe place is in range. The /tp extension is checked for recording back
 * points. Damage, death and leaving must drop pending warm-ups, requests and searches, and death
 * also leaves a /back point.
 */
package com.github.pridavio.eztp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import org.junit.jupiter.api.Test;

/** /setspawn, /spawn, /back, /rtp, the /tp extension, and what damage, death and leaving do to teleports. */
class TeleportJobsTest extends JobTestBase {

    @Test
    void operatorSetsTheSpawnAndSpawnLandsOnTheSurfaceAboveIt() {
        server.run("join Alice", "join Op op");
        assertEquals("[Alice] <red>You do not have permission to use this command.</red>",
                server.text("Alice /setspawn"));
        // The spawn saved at 20 60 20 is reached at y 70, on the surface above it.
        assertEquals("[Op] <green>Spawn set to your current location.</green>",
                server.text("move Op 20 60 20", "Op /setspawn"));

        String spawned = server.text("move Alice 50 68 50", "Alice /spawn", "tick 60");
        assertShows(spawned, "[Alice] Teleported to spawn.");
        assertAt("Alice", "20.0 70.0 20.0");
    }

    @Test
    void backReturnsToWhereThePlayerStoodBeforeTheLastTeleport() {
        server.run("join Alice");
        // Before any teleport there is no back point.
        assertEquals("[Alice] <yellow>You have no previous location to return to.</yellow>",
                server.text("Alice /back"));
        // The home teleport leaves the starting point 50 68 50 as the back point that /back then
        // returns to.
        server.run("move Alice 30 68 40", "Alice /sethome", "move Alice 50 68 50", "Alice /home", "tick 60");
        assertAt("Alice", "30.0 68.0 40.0");

        assertShows(server.text("Alice /back", "tick 60"), "[Alice] Returned to your previous location.");
        assertAt("Alice", "50.0 68.0 50.0");
    }

    @Test
    void rtpFindsASafePlaceFarFromTheSpawnButNotInTheNether() {
        server.run("join Alice", "join Bob");
        // The search reports first and finishes within 10 ticks, and only then does the usual 3s
        // warm-up start, so Alice has not moved yet.
        assertEquals("[Alice] <yellow>Searching for a safe location...</yellow>", server.text("Alice /rtp"));
        assertShows(server.text("tick 10"), "[Alice] <yellow>Teleporting in 3s. Don't move!</yellow>");
        assertAt("Alice", "0.5 68.0 0.5");
        String arrived = server.text("tick 60");

        EntityPlayerMP alice = server.player("Alice");
        // The coordinates are reduced to whole numbers to match the block coordinates that the
        // arrival message prints.
        int x = (int) Math.floor(alice.field_70165_t);
        int y = (int) alice.field_70163_u;
        int z = (int) Math.floor(alice.field_70161_v);
        assertShows(arrived, "[Alice] Teleported to " + x + ", " + y + ", " + z + ".");
        // The horizontal distance from x 0 z 0 must lie between 1000 and 5000, the default
        // minimumRadiusBlocks and maximumRadiusBlocks.
        double distance = Math.hypot(x, z);
        assertTrue(distance >= 1000 && distance <= 5000, "distance " + distance);
        World world = alice.world;
        assertSame(Blocks.GRASS, world.getBlockState(new BlockPos(x, y - 1, z)), "ground");
        assertSame(Blocks.AIR, world.getBlockState(new BlockPos(x, y, z)), "feet");
        assertSame(Blocks.AIR, world.getBlockState(new BlockPos(x, y + 1, z)), "head");
        // near runs over the 3x3x3 cube around the feet block: near % 3 steps x, near / 3 % 3
        // steps y from y - 1, and near / 9 steps z; for example, near 13 gives the feet block
        // itself.
        for (int near = 0; near < 27; near++) {
            BlockPos pos = new BlockPos(x - 1 + near % 3, y - 1 + near / 3 % 3, z - 1 + near / 9);
            assertFalse(world.getBlockState(pos) == Blocks.LAVA || world.getBlockState(pos) == Blocks.CACTUS,
                    "danger at " + pos);
        }

        // In dimension -1, /rtp is refused before any search.
        assertEquals("[Bob] <red>Random teleport is not allowed in this dimension.</red>",
                server.text("move Bob 5 70 5 -1", "Bob /rtp"));

        // Around 997 998 the only places lie within a block of a cactus that comes with decoration.
        server.editConfig("S:origin=WORLD_SPAWN", "S:origin=FIXED");
        // With a fixed centre and a radius of 0 to 1 block, the search has almost no places to
        // try.
        server.editConfig("I:fixedCenterX=0", "I:fixedCenterX=997");
        server.editConfig("I:fixedCenterZ=0", "I:fixedCenterZ=998");
        server.editConfig("I:minimumRadiusBlocks=1000", "I:minimumRadiusBlocks=0");
        server.editConfig("I:maximumRadiusBlocks=5000", "I:maximumRadiusBlocks=1");
        // Reload applies the new search settings at once, so within 5 ticks the search reports
        // failure instead of teleporting.
        server.run("join Op op", "Op /eztp reload");
        assertShows(server.text("Op /rtp", "tick 5"),
                "[Op] <red>Could not find a safe location. Please try again.</red>");
    }

    @Test
    void tpExtensionLetsOperatorsAndTheConsoleTeleportAndRecordsTheBackPoint() {
        server.run("join Alice", "join Bob", "join Op op", "move Bob 40 68 40", "move Op 10 68 10");
        // The /tp extension moves an operator at once with no warm-up, and his /back takes one
        // tick.
        assertEquals("[Op] Teleported Op to Bob", server.text("Op /tp Bob"));
        assertAt("Op", "40.0 68.0 40.0");
        server.run("Op /back", "tick");
        assertAt("Op", "10.0 68.0 10.0");

        assertEquals("[Alice] <red>You do not have permission to use this command.</red>",
                server.text("Alice /tp Bob"));
        // The console can move Alice to Bob; Alice is not an operator, so her /back needs the full
        // 60-tick warm-up to reach where she stood.
        assertEquals("[Server] Teleported Alice to Bob", server.text("/tp Alice Bob"));
        assertAt("Alice", "40.0 68.0 40.0");
        server.run("Alice /back", "tick 60");
        assertAt("Alice", "0.5 68.0 0.5");
    }

    @Test
    void damageDuringTheWarmUpCancelsTheTeleport() {
        server.run("join Alice", "move Alice 30 68 40", "Alice /sethome", "move Alice 50 68 50", "Alice /home",
                "tick 20");
        // Damage of 2 during the warm-up cancels it, so after 60 more ticks Alice is still at 50
        // 68 50.
        String hurt = server.text("hurt Alice 2", "tick 60");
        assertShows(hurt, "[Alice] <red>Teleport cancelled because you took damage.</red>");
        assertFalse(hurt.contains("Teleported"), hurt);
        assertAt("Alice", "50.0 68.0 50.0");
    }

    @Test
    void deathRecordsTheBackPointAndDropsRequestsSearchesAndTeleports() {
        // Alice has a /home warm-up running, an outgoing request to Carol and an incoming one from
        // her, and Bob has a search running; after both die, nothing may be printed during 80
        // ticks.
        server.run("join Alice", "join Bob", "join Carol", "move Alice 30 68 40", "Alice /sethome",
                "move Alice 80 68 80", "Alice /home", "Alice /tpa Carol", "Carol /tpahere Alice", "Bob /rtp",
                "kill Alice", "kill Bob");
        assertEquals("", server.text("tick 80"));
        // Both players respawn at 0.5 68 0.5, and Carol has neither request left.
        assertAt("Alice", "0.5 68.0 0.5");
        assertAt("Bob", "0.5 68.0 0.5");
        assertEquals("[Carol] <yellow>You have no pending teleport requests.</yellow>\n"
                + "[Carol] <yellow>You have no outgoing teleport request.</yellow>",
                server.text("Carol /tpaccept", "Carol /tpacancel"));

        // Death left 80 68 80 as Alice's back point, not her home.
        server.run("Alice /back", "tick 60");
        assertAt("Alice", "80.0 68.0 80.0");
    }

    @Test
    void leavingDropsRequestsSearchesAndTeleports() {
        server.run("join Alice", "join Bob", "join Carol", "move Alice 30 68 40", "Alice /sethome",
                "move Alice 80 68 80", "Alice /home", "Alice /tpa Carol", "Carol /tpahere Alice", "Bob /rtp",
                "leave Alice", "leave Bob");
        assertEquals("", server.text("tick 80"));
        server.run("join Alice", "join Bob");
        // Players who left and rejoin are where they left: Alice at 80 68 80 rather than her home,
        // and Bob at his start, because his search was dropped.
        assertAt("Alice", "80.0 68.0 80.0");
        assertAt("Bob", "0.5 68.0 0.5");
        assertEquals("[Carol] <yellow>You have no pending teleport requests.</yellow>\n"
                + "[Carol] <yellow>You have no outgoing teleport request.</yellow>",
                server.text("Carol /tpaccept", "Carol /tpacancel"));
    }
}
