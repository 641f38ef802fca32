package com.github.pridavio.eztp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HomeJobsTest {

    @TempDir
    Path runDir;
    private ServerHarness server;

    @BeforeEach
    void start() {
        server = new ServerHarness(runDir);
        server.run("join Alice");
    }

    @AfterEach
    void stop() {
        server.close();
    }

    @Test
    void homeTeleportsAfterTheWarmUp() {
        server.run("move Alice 30 68 40", "Alice /sethome", "move Alice 0.5 68 0.5");
        String started = server.text("Alice /home", "tick 59");
        assertTrue(started.contains("Teleporting in 3s"), started);
        assertEquals("Alice is in dimension 0 at 0.5 68.0 0.5 facing 0.0 0.0", server.where("Alice"));
        String arrived = server.text("tick");
        assertTrue(arrived.contains("Teleported to home home."), arrived);
        assertEquals("Alice is in dimension 0 at 30.0 68.0 40.0 facing 0.0 0.0", server.where("Alice"));
    }
}
