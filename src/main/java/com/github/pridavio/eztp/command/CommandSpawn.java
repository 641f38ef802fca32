/*
 * Teleports the player to the spawn point that SpawnManager returns for that player, with no
 * arguments allowed. The request goes through TeleportCommandSupport with source SPAWN, the same
 * path the home, random and request commands use, and needs the COMMAND_SPAWN permission.
 */
package com.github.pridavio.eztp.command;

import com.github.pridavio.eztp.manager.SpawnManager;
import com.github.pridavio.eztp.manager.TeleportManager;
import com.github.pridavio.eztp.manager.TeleportSource;
import com.github.pridavio.eztp.permission.EztpPermission;
import com.github.pridavio.eztp.permission.PermissionManager;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public final class CommandSpawn extends BasePlayerCommand {
    private final SpawnManager spawnManager;
    private final TeleportManager teleportManager;
    private final PermissionManager permissionManager;

    public CommandSpawn(
            SpawnManager spawnManager,
            TeleportManager teleportManager,
            PermissionManager permissionManager) {
        super(permissionManager, EztpPermission.COMMAND_SPAWN);
        this.spawnManager = spawnManager;
        this.teleportManager = teleportManager;
        this.permissionManager = permissionManager;
    }

    @Override
    public String func_71517_b() {
        return "spawn";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/spawn";
    }

    @Override
    protected void executePlayer(MinecraftServer server, EntityPlayerMP player, String[] args) throws CommandException {
        requireMaximumArguments(player, args, 0);
        // The spawn is fetched for this player at call time, and unlike /rtp no separate
        // canRequestTeleport check runs before the destination is obtained.
        TeleportCommandSupport.requestTeleport(
                player,
                spawnManager.getSpawn(player),
                TeleportSource.SPAWN,
                teleportManager,
                permissionManager,
                "message.eztp.spawn.teleport");
    }
}
