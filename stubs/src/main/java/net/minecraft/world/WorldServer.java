// Stand-in for Minecraft 1.12.2's WorldServer: a world that the server runs.
package net.minecraft.world;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.storage.MapStorage;

public class WorldServer extends World {
    private final MinecraftServer server;

    /**
     * Minecraft's takes a save handler and world info instead.
     */
    public WorldServer(MinecraftServer server, WorldProvider provider, MapStorage perWorldStorage,
            BlockPos spawnPoint) {
        super(provider, perWorldStorage, spawnPoint);
        this.server = server;
    }

    public MinecraftServer getMinecraftServer() {
        return server;
    }
}
