/*
 * Teleports the player to a randomly found destination in two stages. First,
 * TeleportCommandSupport checks whether a teleport with source RTP may be requested at all. Only
 * then is RandomTeleportManager asked for a destination. The returned operation may complete now
 * or later: on success the point goes to TeleportCommandSupport.requestTeleport, and on failure an
 * error is chosen by reason.
 */
package com.github.pridavio.eztp.command;

import com.github.pridavio.eztp.data.RandomTeleportPoint;
import com.github.pridavio.eztp.manager.RandomTeleportManager;
import com.github.pridavio.eztp.manager.RandomTeleportOperation;
import com.github.pridavio.eztp.manager.TeleportManager;
import com.github.pridavio.eztp.manager.TeleportSource;
import com.github.pridavio.eztp.permission.EztpPermission;
import com.github.pridavio.eztp.permission.PermissionManager;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public final class CommandRtp extends BasePlayerCommand {
    private final RandomTeleportManager randomTeleportManager;
    private final TeleportManager teleportManager;
    private final PermissionManager permissionManager;

    public CommandRtp(
            RandomTeleportManager randomTeleportManager,
            TeleportManager teleportManager,
            PermissionManager permissionManager) {
        super(permissionManager, EztpPermission.COMMAND_RTP);
        this.randomTeleportManager = randomTeleportManager;
        this.teleportManager = teleportManager;
        this.permissionManager = permissionManager;
    }

    @Override
    public String func_71517_b() {
        return "rtp";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/rtp";
    }

    @Override
    protected void executePlayer(MinecraftServer server, EntityPlayerMP player, String[] args) throws CommandException {
        requireMaximumArguments(player, args, 0);
        // The check runs before the search, so no destination search starts for a player who could
        // not be teleported; on false this method returns without its own message.
        if (!TeleportCommandSupport.canRequestTeleport(
                player,
                TeleportSource.RTP,
                teleportManager,
                permissionManager)) {
            return;
        }

        RandomTeleportOperation operation = randomTeleportManager.requestDestination(player);
        operation
                .onSuccess(destination -> requestTeleport(player, destination))
                .onFailure(reason -> sendSearchFailure(player, reason));
        // Checked after the callbacks are attached, so the searching notice is sent only while the
        // result is still outstanding.
        if (operation.isPending()) {
            sendWarning(player, "message.eztp.rtp.searching");
        }
    }

    private void requestTeleport(EntityPlayerMP player, RandomTeleportPoint destination) {
        // The message coordinates are floored to whole blocks, e.g. x = -3.4 shows as -4, whereas
        // a plain int cast would give -3.
        TeleportCommandSupport.requestTeleport(
                player,
                destination,
                TeleportSource.RTP,
                teleportManager,
                permissionManager,
                "message.eztp.rtp.teleport",
                (int) Math.floor(destination.getX()),
                (int) Math.floor(destination.getY()),
                (int) Math.floor(destination.getZ()));
    }

    private static void sendSearchFailure(EntityPlayerMP player, RandomTeleportOperation.FailureReason reason) {
        // Only a disallowed dimension has its own message; every other failure reason falls
        // through to the generic search-failed error.
        if (reason == RandomTeleportOperation.FailureReason.DIMENSION_NOT_ALLOWED) {
            sendError(player, "message.eztp.rtp.dimension_denied");
            return;
        }

        sendError(player, "message.eztp.rtp.search_failed");
    }
}
