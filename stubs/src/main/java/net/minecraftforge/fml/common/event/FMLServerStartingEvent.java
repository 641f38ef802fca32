// Stand-in for Forge 14.23.5.2860's FMLServerStartingEvent: the server is starting; mods register
// their commands here.
package net.minecraftforge.fml.common.event;

import net.minecraft.command.ICommand;
import net.minecraft.server.MinecraftServer;

public class FMLServerStartingEvent {
    private final MinecraftServer server;

    public FMLServerStartingEvent(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Replaces a command of the same name. */
    public void registerServerCommand(ICommand command) {
        server.getCommandHandler().registerCommand(command);
    }
}
