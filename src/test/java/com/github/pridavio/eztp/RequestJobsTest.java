/*
 * Checks the request commands between Alice at 10 68 10 and Bob at 20 70 20, comparing the exact
 * chat lines that both players get. request builds the four lines that a sent request prints.
 * buttons builds the Accept and Deny pair used both there and in the choice list for several
 * requests. The tests cover refusals for oneself, an unknown name and a request sent too soon;
 * expiry after 1200 ticks; choosing among requests; the /tpyes and /tpno forms; and a sender's
 * cancel.
 */
package com.github.pridavio.eztp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** /tpa, /tpahere, /tpaccept, /tpdeny and /tpacancel. */
class RequestJobsTest extends JobTestBase {

    /**
     * Bob's reply when no request is pending, used to show that a request is gone.
     */
    private static final String NONE = "[Bob] <yellow>You have no pending teleport requests.</yellow>";

    @BeforeEach
    void start() {
        server.run("join Alice", "join Bob", "move Alice 10 68 10", "move Bob 20 70 20");
    }

    /** The four lines that a request from FROM to TO shows, asking to move WHO next to NEXT_TO. */
    private static String request(String from, String to, String who, String nextTo) {
        // For /tpa the sender moves to the target, and for /tpahere the target moves to the
        // sender, so who and nextTo depend on the command as well as on from and to.
        String teleport = "teleport <yellow>" + who + "</yellow> to <yellow>" + nextTo + "</yellow>.";
        return String.join("\n", Arrays.asList(
                "[" + from + "] Request sent: " + teleport,
                "[" + from + "] <red bold>[Cancel]</red><run: /tpacancel><hover: Cancel your teleport request>",
                "[" + to + "] Teleport request received: " + teleport,
                "[" + to + "] " + buttons(from)));
    }

    private static String buttons(String from) {
        return "<green bold>[Accept]</green><run: /tpaccept " + from + "><hover: Accept the request from " + from
                + "> <red bold>[Deny]</red><run: /tpdeny " + from + "><hover: Deny the request from " + from + ">";
    }

    @Test
    void tpaAndTpahereShowTheRequestWithItsButtonsToBothPlayers() {
        // Both calls describe Alice moving to Bob, once as Alice's /tpa and once as Bob's
        // /tpahere.
        assertEquals(request("Alice", "Bob", "Alice", "Bob"), server.text("Alice /tpa Bob"));
        assertEquals(request("Bob", "Alice", "Alice", "Bob"), server.text("Bob /tpahere Alice"));
    }

    @Test
    void requestsToOneselfToAnOfflinePlayerOrWithinThreeSecondsAreRefused() {
        assertEquals("[Alice] <red>You cannot send a teleport request to yourself.</red>",
                server.text("Alice /tpa Alice"));
        assertEquals("[Alice] <red>Player 'Zed' cannot be found</red>", server.text("Alice /tpahere Zed"));
        // After 59 of the 60 ticks between requests, one tick is left and is shown as 1s; a single
        // further tick lets the next request through.
        server.run("Alice /tpa Bob", "tick 59");
        assertEquals("[Alice] <red>Please wait 1s before sending another request.</red>",
                server.text("Alice /tpahere Bob"));
        assertEquals(request("Alice", "Bob", "Bob", "Alice"), server.text("tick", "Alice /tpahere Bob"));
    }

    @Test
    void anUnansweredRequestExpiresAfterSixtySeconds() {
        // At tick 1199 the request still exists, so Tab after /tpaccept offers Alice; the next
        // tick makes 1200, which is sixty seconds, and it is gone.
        server.run("Alice /tpa Bob", "tick 1199");
        assertEquals("[Bob] tab: Alice", server.text("tab Bob /tpaccept "));
        assertEquals(NONE, server.text("tick", "Bob /tpaccept"));
    }

    @Test
    void tpacceptMovesTheRightPlayerListsSeveralRequestsAndWarnsWithNone() {
        server.run("join Carol", "move Carol 30 68 30", "Alice /tpa Bob", "Carol /tpahere Bob");
        // With two pending requests, /tpaccept without a name lists each sender with their own
        // buttons instead of accepting one.
        assertEquals("[Bob] <yellow>You have several teleport requests. Choose one:</yellow>\n"
                + "[Bob] <yellow>Alice</yellow> " + buttons("Alice") + "\n"
                + "[Bob] <yellow>Carol</yellow> " + buttons("Carol"), server.text("Bob /tpaccept"));

        // Accepting Carol's /tpahere moves Bob to Carol after the warm-up while Alice's request
        // stays pending; /tpyes then accepts it and moves Alice to Bob, who now stands at Carol's
        // place.
        assertEquals("[Bob] <yellow>Teleporting in 3s. Don't move!</yellow>\n"
                + "[Bob] You accepted the teleport request from Carol.\n"
                + "[Carol] Bob accepted your teleport request.", server.text("Bob /tpaccept Carol"));
        assertShows(server.text("tick 60"), "[Bob] Teleported to Carol.");
        assertAt("Bob", "30.0 68.0 30.0");
        assertAt("Alice", "10.0 68.0 10.0");

        assertShows(server.text("Bob /tpyes", "tick 60"), "[Bob] You accepted the teleport request from Alice.",
                "[Alice] Bob accepted your teleport request.", "[Alice] Teleported to Bob.");
        assertAt("Alice", "30.0 68.0 30.0");
        assertEquals(NONE, server.text("Bob /tpaccept"));
    }

    @Test
    void tpdenyDropsTheRequestAndTellsBoth() {
        server.run("Alice /tpa Bob");
        // With a single request pending, /tpno denies it without a name.
        assertEquals("[Bob] You denied the teleport request from Alice.\n[Alice] Bob denied your teleport request.",
                server.text("Bob /tpno"));
        assertEquals(NONE, server.text("Bob /tpaccept"));
    }

    @Test
    void tpacancelDropsTheSendersRequestAndTellsBoth() {
        server.run("Alice /tpa Bob");
        // The sender cancels an outgoing request without naming the target, and a second cancel
        // finds none.
        assertEquals("[Alice] You cancelled your teleport request to Bob.\n"
                + "[Bob] <yellow>Alice cancelled their teleport request.</yellow>", server.text("Alice /tpacancel"));
        assertEquals(NONE, server.text("Bob /tpaccept"));
        assertEquals("[Alice] <yellow>You have no outgoing teleport request.</yellow>",
                server.text("Alice /tpacancel"));
    }
}
