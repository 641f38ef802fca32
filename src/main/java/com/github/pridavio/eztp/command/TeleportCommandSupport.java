/*
 * Shared checks and feedback for player teleports started by commands. requestTeleport first
 * checks the cooldown through canRequestTeleport and then the cross-dimension permission. It then
 * hands the destination, source and a permission-derived policy to the teleport manager and
 * attaches success, cancel and failure callbacks that send chat messages. The operation is
 * returned only while it is still pending.
 */
package com.github.pridavio.eztp.command;

import com.github.pridavio.eztp.data.TeleportDestination;
import com.github.pridavio.eztp.manager.TeleportManager;
import com.github.pridavio.eztp.manager.TeleportOperation;
import com.github.pridavio.eztp.manager.TeleportSource;
import com.github.pridavio.eztp.permission.PermissionManager;
import com.github.pridavio.eztp.utils.I18n;
import com.github.pridavio.eztp.utils.TimeUtils;

import net.minecraft.entity.player.EntityPlayerMP;

final class TeleportCommandSupport {
    private TeleportCommandSupport() {
    }

    /**
     * Returns null when a check fails before the request is made, and also when the operation is
     * not pending once requestTeleport returns. A non-null result is therefore always a teleport
     * that is still in progress.
     */
    static TeleportOperation requestTeleport(EntityPlayerMP player,
                                             TeleportDestination destination,
                                             TeleportSource source,
                                             TeleportManager teleportManager,
                                             PermissionManager permissionManager,
                                             String successMessage,
                                             Object... successArguments) {
        if (!canRequestTeleport(player, source, teleportManager, permissionManager)) {
            return null;
        }
        // A denied cross-dimension teleport stops here, before the manager is called, so no
        // operation or callback is created. sendFailure covers the same case if
        // CROSS_DIMENSION_DENIED arrives as a failure reason instead.
        if (player.field_71093_bK != destination.getDimension()
                && !permissionManager.canTeleportAcrossDimensions(player)) {
            BasePlayerCommand.sendError(player,
                    "message.eztp.permission.cross_dimension");
            return null;
        }

        // This value only chooses between the two start messages below.
        boolean cancelOnMovement = permissionManager.shouldCancelTeleportOnMovement(player);
        TeleportOperation operation = teleportManager.requestTeleport(
                player,
                destination,
                source,
                permissionManager.createTeleportPolicy(player, source)
        );
        // The success key and its arguments are captured now and sent only if the operation
        // reports success.
        operation.onSuccess(() -> BasePlayerCommand.send(
                        player, successMessage, successArguments))
                .onCancel(() -> BasePlayerCommand.sendError(
                        player, "message.eztp.teleport.cancel"))
                .onFailure(reason -> sendFailure(player, source, teleportManager, reason));
        // The start notice is sent only for a pending operation with a positive delay, formatted
        // in the player's own language. For example, a 5-second delay with cancelOnMovement true
        // sends "message.eztp.teleport.start" with 5 seconds formatted.
        if (operation.isPending() && permissionManager.getTeleportDelaySeconds(player) > 0) {
            BasePlayerCommand.sendWarning(player,
                    cancelOnMovement
                            ? "message.eztp.teleport.start"
                            : "message.eztp.teleport.start_movement_allowed",
                    TimeUtils.formatSeconds(
                            I18n.forPlayer(player),
                            permissionManager.getTeleportDelaySeconds(player)));
            return operation;
        }
        // A pending operation with no delay is still returned to the caller, while a settled one
        // gives null.
        return operation.isPending() ? operation : null;
    }

    /**
     * Blocks the request only when the player lacks the cooldown bypass and the manager reports a
     * cooldown for this player and source. In that case the remaining time is sent before false is
     * returned.
     */
    static boolean canRequestTeleport(EntityPlayerMP player,
                                      TeleportSource source,
                                      TeleportManager teleportManager,
                                      PermissionManager permissionManager) {
        if (!permissionManager.shouldBypassTeleportCooldown(player)
                && teleportManager.isOnCooldown(player.func_110124_au(), source)) {
            int seconds = teleportManager.getCooldownRemainingSeconds(
                    player.func_110124_au(), source);
            BasePlayerCommand.sendError(player, "message.eztp.teleport.cooldown",
                    TimeUtils.formatSeconds(I18n.forPlayer(player), seconds));
            return false;
        }
        return true;
    }

    /**
     * Maps each listed failure reason to its own error key, and a reason not listed sends nothing.
     * COOLDOWN re-reads the remaining seconds when the failure happens rather than reusing an
     * earlier value.
     */
    private static void sendFailure(EntityPlayerMP player,
                                    TeleportSource source,
                                    TeleportManager teleportManager,
                                    TeleportOperation.FailureReason reason) {
        if (reason == TeleportOperation.FailureReason.COOLDOWN) {
            int seconds = teleportManager.getCooldownRemainingSeconds(
                    player.func_110124_au(), source);
            BasePlayerCommand.sendError(player, "message.eztp.teleport.cooldown",
                    TimeUtils.formatSeconds(I18n.forPlayer(player), seconds));
        } else if (reason == TeleportOperation.FailureReason.CROSS_DIMENSION_DENIED) {
            BasePlayerCommand.sendError(player,
                    "message.eztp.permission.cross_dimension");
        } else if (reason == TeleportOperation.FailureReason.PLAYER_CHANGED_DIMENSION) {
            BasePlayerCommand.sendError(player,
                    "message.eztp.teleport.dimension_changed");
        } else if (reason == TeleportOperation.FailureReason.PLAYER_DAMAGED) {
            BasePlayerCommand.sendError(player,
                    "message.eztp.teleport.damage_cancel");
        } else if (reason == TeleportOperation.FailureReason.DIMENSION_CHANGE_BLOCKED) {
            BasePlayerCommand.sendError(player,
                    "message.eztp.teleport.dimension_blocked");
        } else if (reason == TeleportOperation.FailureReason.CANNOT_DISMOUNT) {
            BasePlayerCommand.sendError(player,
                    "message.eztp.teleport.cannot_dismount");
        } else if (reason == TeleportOperation.FailureReason.DESTINATION_UNAVAILABLE) {
            BasePlayerCommand.sendError(player,
                    "message.eztp.teleport.failed");
        }
    }
}
