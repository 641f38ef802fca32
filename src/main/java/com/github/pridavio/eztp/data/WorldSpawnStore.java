/*
 * Forwards spawn reads and saves to the shared EztpData, fetched through WorldDataAccess on each
 * call; saveSpawn replaces any stored point.
 */
package com.github.pridavio.eztp.data;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.server.MinecraftServer;

public final class WorldSpawnStore implements SpawnStore {

    private final MinecraftServer server;

    public WorldSpawnStore(MinecraftServer server) {
        this.server = Objects.requireNonNull(server, "server");
    }

    @Override
    public Optional<SpawnPoint> getSpawn() {
        return WorldDataAccess.get(server).getSpawn();
    }

    @Override
    public void saveSpawn(SpawnPoint spawn) {
        WorldDataAccess.get(server).saveSpawn(spawn);
    }
}
