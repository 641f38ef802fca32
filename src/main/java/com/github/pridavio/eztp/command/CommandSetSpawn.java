/*
 * Sets the spawn from the sending player through SpawnManager.setSpawn and confirms with a success
 * message. It takes no arguments and needs the COMMAND_SET_SPAWN permission given to the base
 * class. Which of the player's values become the spawn is decided inside SpawnManager.
 */
package com.github.pridavio.eztp.command;

import com.github.pridavio.eztp.manager.SpawnManager;
import com.github.pridavio.eztp.permission.EztpPermission;
import com.github.pridavio.eztp.permission.PermissionManager;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public final class CommandSetSpawn extends BasePlayerCommand {
    private final SpawnManager spawnManager;

    public CommandSetSpawn(SpawnManager spawnManager, PermissionManager permissionManager) {
        super(permissionManager, EztpPermission.COMMAND_SET_SPAWN);
        this.spawnManager = spawnManager;
    }

    @Override
    public String func_71517_b() {
        return "setspawn";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/setspawn";
    }

    @Override
    protected void executePlayer(MinecraftServer server, EntityPlayerMP player, String[] args) throws CommandException {
        requireMaximumArguments(player, args, 0);
        // The confirmation follows setSpawn, so if setSpawn throws, the player gets no success
        // message.
        spawnManager.setSpawn(player);
        sendSuccess(player, "message.eztp.spawn.set");
    }
}
