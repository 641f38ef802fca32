package com.github.pridavio.eztp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A stand-in server in a fresh folder for each job test, driven by console lines. */
abstract class JobTestBase {

    @TempDir
    Path runDir;
    ServerHarness server;

    @BeforeEach
    void startServer() {
        server = new ServerHarness(runDir);
    }

    @AfterEach
    void stopServer() {
        server.close();
    }

    /** Fails unless the printed text holds every part. */
    static void assertShows(String text, String... parts) {
        for (String part : parts) {
            assertTrue(text.contains(part), "expected <" + part + "> in:\n" + text);
        }
    }

    /** Fails unless NAME stands in dimension 0 at x y z (facing is not checked). */
    void assertAt(String name, String xyz) {
        String where = server.where(name);
        assertEquals(name + " is in dimension 0 at " + xyz, where.substring(0, where.indexOf(" facing")));
    }
}
