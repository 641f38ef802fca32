// Stand-in for Minecraft 1.12.2's ICommandSender: who runs a command and hears its answers.
package net.minecraft.command;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;

public interface ICommandSender {
    String func_70005_c_();

    void func_145747_a(ITextComponent message);

    boolean func_70003_b(int permissionLevel, String commandName);

    MinecraftServer func_184102_h();
}
