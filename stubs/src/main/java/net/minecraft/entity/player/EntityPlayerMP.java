// Stand-in for Minecraft 1.12.2's EntityPlayerMP: a player on the server, with its connection,
// statistics and client language.
package net.minecraft.entity.player;

import java.util.UUID;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.stats.StatisticsManagerServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.WorldServer;

public class EntityPlayerMP extends EntityPlayer {
    public NetHandlerPlayServer field_71135_a;
    /** The client's language, as its settings reported it. */
    private String language = "en_us";
    private final String name;
    private final StatisticsManagerServer statFile;

    public EntityPlayerMP(WorldServer world, String name, UUID uniqueId, StatisticsManagerServer statFile) {
        super(world, uniqueId);
        this.name = name;
        this.statFile = statFile;
    }

    public WorldServer func_71121_q() {
        return (WorldServer) world;
    }

    public StatisticsManagerServer func_147099_x() {
        return statFile;
    }

    /** What a client settings packet does with the language it carries. */
    public void handleClientSettings(String language) {
        this.language = language;
    }

    @Override
    public String func_70005_c_() {
        return name;
    }

    @Override
    public void func_145747_a(ITextComponent message) {
        if (field_71135_a != null) {
            func_184102_h().print("[" + name + "] " + MinecraftServer.render(message));
        }
    }

    /** Operators may use every command; others only those of level 0. */
    @Override
    public boolean func_70003_b(int permissionLevel, String commandName) {
        return permissionLevel <= 0 || func_184102_h().func_184103_al().isOp(name);
    }
}
