/*
 * Passes back-record reads and saves through to the EztpData that WorldDataAccess returns for the
 * server. It caches nothing, so each call works on whatever instance the storage currently holds.
 */
package com.github.pridavio.eztp.data;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public final class WorldBackStore implements BackStore {

    private final MinecraftServer server;

    public WorldBackStore(MinecraftServer server) {
        this.server = Objects.requireNonNull(server, "server");
    }

    @Override
    public Optional<BackRecord> getBack(UUID playerId) {
        return WorldDataAccess.get(server).getBack(playerId);
    }

    @Override
    public void saveBack(UUID playerId, BackRecord record) {
        WorldDataAccess.get(server).saveBack(playerId, record);
    }
}
