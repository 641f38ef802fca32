// Stand-in for Minecraft 1.12.2's ICommandManager: the server's commands by name and alias.
package net.minecraft.command;

import java.util.Map;

public interface ICommandManager {
    Map<String, ICommand> func_71555_a();
}
