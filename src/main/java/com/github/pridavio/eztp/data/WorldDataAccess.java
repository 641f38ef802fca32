/*
 * Fetches the shared EztpData from the per-world storage of the world returned by
 * server.func_71218_a(0). When none is found it creates one and registers it under DATA_NAME, so
 * every World*Store reaches the same object.
 */
package com.github.pridavio.eztp.data;

import java.util.Objects;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapStorage;

final class WorldDataAccess {
    private WorldDataAccess() {
    }

    static EztpData get(MinecraftServer server) {
        Objects.requireNonNull(server, "server");

        World world = server.func_71218_a(0);
        MapStorage mapStorage = world.getPerWorldStorage();
        EztpData data = (EztpData) mapStorage.func_75742_a(EztpData.class, EztpData.DATA_NAME);
        // Registering the new instance makes later lookups return it instead of creating another.
        if (data == null) {
            data = new EztpData(EztpData.DATA_NAME);
            mapStorage.func_75745_a(EztpData.DATA_NAME, data);
        }

        return data;
    }
}
