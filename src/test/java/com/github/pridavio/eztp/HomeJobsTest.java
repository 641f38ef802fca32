/*
 * Drives the home commands through console lines for a player named Alice, then checks the chat
 * lines and positions that the harness reports. The tests cover the three-second warm-up counted
 * in ticks, cancellation by movement, and the cooldown between teleports. They also cover name
 * checks, the five-home limit that operators skip, the clickable home lists with ten buttons a
 * page and links between pages, and deletion through suggested commands.
 */
package com.github.pridavio.eztp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** /sethome, /home, /homes and /delhome. */
class HomeJobsTest extends JobTestBase {

    @BeforeEach
    void start() {
        server.run("join Alice");
    }

    @Test
    void homeTeleportsAfterTheWarmUp() {
        server.run("move Alice 30 68 40", "Alice /sethome", "move Alice 0.5 68 0.5");
        // tick 59 stops one tick short of the 60-tick warm-up, so Alice has not moved yet; the
        // next single tick completes the teleport.
        String started = server.text("Alice /home", "tick 59");
        assertTrue(started.contains("Teleporting in 3s"), started);
        assertEquals("Alice is in dimension 0 at 0.5 68.0 0.5 facing 0.0 0.0", server.where("Alice"));
        String arrived = server.text("tick");
        assertTrue(arrived.contains("Teleported to home home."), arrived);
        assertEquals("Alice is in dimension 0 at 30.0 68.0 40.0 facing 0.0 0.0", server.where("Alice"));
    }

    @Test
    void setHomeSavesUpdatesRefusesBadNamesAndASixthHomeUnlessOperator() {
        // /sethome without a name uses the default name home, and saving a name that already
        // exists replies "updated" instead of "saved".
        assertEquals("[Alice] <green>Home home saved.</green>", server.text("Alice /sethome"));
        assertEquals("[Alice] <green>Home home updated.</green>", server.text("Alice /sethome home"));
        assertEquals("[Alice] <red>Home names must be 1-16 letters, digits or underscores.</red>",
                server.text("Alice /sethome a-b"));
        // With home and b to e, Alice holds five homes, so f is refused, while the operator can
        // save a sixth.
        server.run("Alice /sethome b", "Alice /sethome c", "Alice /sethome d", "Alice /sethome e");
        assertEquals("[Alice] <red>You have reached your home limit.</red>", server.text("Alice /sethome f"));

        server.run("join Op op", "Op /sethome a", "Op /sethome b", "Op /sethome c", "Op /sethome d",
                "Op /sethome e");
        assertEquals("[Op] <green>Home f saved.</green>", server.text("Op /sethome f"));
    }

    @Test
    void homeWithoutANameListsTheHomesAndAnUnknownNameIsNotFound() {
        server.run("Alice /sethome base", "Alice /sethome mine");
        // Each home is a button that runs /home with its name; the same list is shown when no name
        // is given or after an unknown name.
        String list = "[Alice] Choose a home: "
                + "<green bold>base</green><run: /home base><hover: Teleport to home base>, "
                + "<green bold>mine</green><run: /home mine><hover: Teleport to home mine>";
        assertEquals(list, server.text("Alice /home"));
        assertEquals("[Alice] <red>Home zz not found.</red>\n" + list, server.text("Alice /home zz"));
    }

    @Test
    void movingDuringTheWarmUpCancelsTheHomeTeleport() {
        // Moving one block on tick 20 of the warm-up cancels it, so even after 60 more ticks Alice
        // stands where she moved.
        server.run("move Alice 30 68 40", "Alice /sethome", "move Alice 10 68 10", "Alice /home", "tick 20",
                "move Alice 11 68 10");
        String cancelled = server.text("tick 60");
        assertShows(cancelled, "[Alice] <red>Teleport cancelled because you moved.</red>");
        assertFalse(cancelled.contains("Teleported"), cancelled);
        assertAt("Alice", "11.0 68.0 10.0");
    }

    @Test
    void secondHomeWithinTheCooldownIsRefusedWithTheTimeLeft() {
        // /home base completes at tick 60, so the next /home reports 30s left; after 200 more
        // ticks, which are 10s, it reports 20s, and Alice stays at base.
        server.run("move Alice 30 68 40", "Alice /sethome base", "move Alice 10 68 10", "Alice /sethome",
                "Alice /home base", "tick 60");
        assertEquals("[Alice] <red>You must wait 30s before teleporting again.</red>",
                server.text("Alice /home home"));
        server.run("tick 200");
        assertEquals("[Alice] <red>You must wait 20s before teleporting again.</red>",
                server.text("Alice /home home"));
        assertAt("Alice", "30.0 68.0 40.0");
    }

    @Test
    void homesShowsTenButtonsAPageWithPreviousAndNextLinks() {
        server.run("join Op op");
        // The operator saves 21 homes, h01 to h21, beyond the limit; at ten a page that makes
        // three pages, the last holding only h21.
        for (int home = 1; home <= 21; home++) {
            server.run(String.format("Op /sethome h%02d", home));
        }
        List<String> first = server.run("Op /homes");
        assertEquals(2, first.size(), first.toString());
        assertTrue(first.get(0).startsWith("[Op] Choose a home (page 1/3): <green bold>h01</green>"
                + "<run: /home h01><hover: Teleport to home h01>, "), first.get(0));
        // Splitting on the run marker yields one piece more than there are buttons, so 11 pieces
        // mean ten buttons.
        assertEquals(10, first.get(0).split("<run: /home ").length - 1, first.get(0));
        // The first page gets only a Next link, while the middle page gets both Previous and Next.
        assertEquals("[Op] <aqua bold>[Next]</aqua><run: /homes 2><hover: Go to page 2>", first.get(1));

        List<String> second = server.run("Op /homes 2");
        List<String> buttons = new ArrayList<String>();
        for (int home = 11; home <= 20; home++) {
            buttons.add("<green bold>h" + home + "</green><run: /home h" + home + "><hover: Teleport to home h"
                    + home + ">");
        }
        assertEquals("[Op] Choose a home (page 2/3): " + String.join(", ", buttons), second.get(0));
        assertEquals("[Op] <aqua bold>[Previous]</aqua><run: /homes 1><hover: Go to page 1>, "
                + "<aqua bold>[Next]</aqua><run: /homes 3><hover: Go to page 3>", second.get(1));
        // Asking for a page past the end names the last page, 3.
        assertEquals("[Op] <red>Page 4 does not exist. Last page: 3.</red>", server.text("Op /homes 4"));
    }

    @Test
    void delHomeDeletesAndWithoutANameListsTheHomesToDelete() {
        server.run("Alice /sethome base", "Alice /sethome mine");
        // Without a name, /delhome lists buttons that only suggest the command, so a deletion
        // needs Enter to confirm; after base is deleted, /homes shows only mine.
        assertEquals("[Alice] Choose a home to delete: "
                + "<red bold>base</red><suggest: /delhome base><hover: Delete home base (press Enter to confirm)>, "
                + "<red bold>mine</red><suggest: /delhome mine><hover: Delete home mine (press Enter to confirm)>",
                server.text("Alice /delhome"));
        assertEquals("[Alice] <green>Home base deleted.</green>", server.text("Alice /delhome base"));
        assertEquals("[Alice] Choose a home: <green bold>mine</green><run: /home mine><hover: Teleport to home mine>",
                server.text("Alice /homes"));
    }
}
