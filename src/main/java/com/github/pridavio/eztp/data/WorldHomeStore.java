/*
 * Home-store facade that forwards each call to the EztpData obtained through WorldDataAccess, so
 * its results reflect the storage attached to the server.
 */
package com.github.pridavio.eztp.data;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public final class WorldHomeStore implements HomeStore {

    private final MinecraftServer server;

    public WorldHomeStore(MinecraftServer server) {
        this.server = Objects.requireNonNull(server, "server");
    }

    @Override
    public Map<String, Home> getHomes(UUID playerId) {
        return getData().getHomes(playerId);
    }

    @Override
    public void saveHome(UUID playerId, Home home) {
        getData().saveHome(playerId, home);
    }

    @Override
    public boolean deleteHome(UUID playerId, String name) {
        return getData().deleteHome(playerId, name);
    }

    /**
     * Looks the data up on every call rather than caching it in a field, so no stale instance is
     * held.
     */
    private EztpData getData() {
        return WorldDataAccess.get(server);
    }
}
