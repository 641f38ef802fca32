// Stand-in for Minecraft 1.12.2's NetHandlerPlayServer: a player's connection; what it sends is
// printed on the stand-in server's console.
package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public class NetHandlerPlayServer {
    private final MinecraftServer server;
    private final EntityPlayerMP player;

    public NetHandlerPlayServer(MinecraftServer server, EntityPlayerMP player) {
        this.server = server;
        this.player = player;
    }

    public void func_147359_a(Packet packet) {
        server.print("[" + player.func_70005_c_() + "] " + packet);
    }

    public void func_147364_a(double x, double y, double z, float yaw, float pitch) {
        player.func_70012_b(x, y, z, yaw, pitch);
    }
}
