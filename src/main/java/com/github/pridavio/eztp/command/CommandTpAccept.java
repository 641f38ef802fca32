/*
 * Accepts a pending teleport request addressed to the sender, found by resolveRequest from the
 * optional player argument. Before anyone moves, it checks again that the requester is still
 * available and still holds the permission for that request type. If not, the request is discarded
 * and both sides are told. For TO_TARGET the requester moves to the sender, and for the other type
 * the sender moves to the requester. Callbacks on the returned operation warn the stationary
 * player if the teleport is later cancelled or fails.
 */
package com.github.pridavio.eztp.command;

import com.github.pridavio.eztp.data.PlayerTeleportPoint;
import com.github.pridavio.eztp.manager.TeleportManager;
import com.github.pridavio.eztp.manager.TeleportOperation;
import com.github.pridavio.eztp.manager.TeleportRequest;
import com.github.pridavio.eztp.manager.TeleportRequestManager;
import com.github.pridavio.eztp.manager.TeleportSource;
import com.github.pridavio.eztp.permission.EztpPermission;
import com.github.pridavio.eztp.permission.PermissionManager;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public final class CommandTpAccept extends BaseTeleportResponseCommand {
    private final TeleportManager teleportManager;
    private final PermissionManager permissionManager;

    public CommandTpAccept(
            TeleportRequestManager requestManager,
            TeleportManager teleportManager,
            PermissionManager permissionManager) {
        super(requestManager, permissionManager, EztpPermission.COMMAND_TP_ACCEPT);
        this.teleportManager = teleportManager;
        this.permissionManager = permissionManager;
    }

    @Override
    public String func_71517_b() {
        return "tpaccept";
    }

    @Override
    public List<String> func_71514_a() {
        return Collections.singletonList("tpyes");
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/tpaccept [player]";
    }

    @Override
    protected void executePlayer(MinecraftServer server, EntityPlayerMP player, String[] args)
            throws CommandException {
        TeleportRequest request = resolveRequest(player, args);
        if (request == null) {
            return;
        }

        EntityPlayerMP requester = server.func_184103_al().func_177451_a(request.getRequesterId());
        // Permission is checked against the requester at accept time, not when the request was
        // made, so a permission lost in between voids the request.
        if (!isAvailable(requester) || !hasCurrentRequestPermission(requester, request.getType())) {
            getRequestManager().remove(request);
            TeleportRequestMessages.sendNegative(player, "message.eztp.tpa.invalid", request.getRequesterName());
            // A requester who is found but fails the other availability checks is still sent the
            // notice; only a missing one is skipped.
            if (requester != null) {
                TeleportRequestMessages.sendNegative(requester, "message.eztp.tpa.invalid_requester");
            }
            return;
        }

        // Example: requester R sends a TO_TARGET request and sender S accepts, so R moves and S is
        // the anchor; for the other type S moves to R.
        EntityPlayerMP movedPlayer = request.getType() == TeleportRequest.Type.TO_TARGET ? requester : player;
        EntityPlayerMP anchorPlayer = request.getType() == TeleportRequest.Type.TO_TARGET ? player : requester;
        // Position values come from the anchor at accept time, while the last two values are taken
        // from the player who moves.
        PlayerTeleportPoint destination = new PlayerTeleportPoint(
                anchorPlayer.field_71093_bK,
                anchorPlayer.field_70165_t,
                anchorPlayer.field_70163_u,
                anchorPlayer.field_70161_v,
                movedPlayer.field_70177_z,
                movedPlayer.field_70125_A);
        TeleportOperation operation = TeleportCommandSupport.requestTeleport(
                movedPlayer,
                destination,
                request.getType() == TeleportRequest.Type.TO_TARGET
                        ? TeleportSource.TPA
                        : TeleportSource.TPA_HERE,
                teleportManager,
                permissionManager,
                "message.eztp.tpa.teleported",
                anchorPlayer.func_70005_c_());
        // A null operation means no teleport was started; the removal further down is skipped, so
        // the request stays stored. The sender gets the failure notice here only when someone else
        // was meant to move.
        if (operation == null) {
            if (movedPlayer != player) {
                TeleportRequestMessages.sendNegative(
                        player,
                        "message.eztp.tpa.accept_failed",
                        movedPlayer.func_70005_c_());
            }
            return;
        }
        // The callbacks look the anchor up by id when they fire, so a player who has left by then
        // receives no warning.
        operation
                .onCancel(() -> notifyCounterpart(
                        server,
                        anchorPlayer.func_110124_au(),
                        "message.eztp.tpa.teleport_cancelled_other",
                        movedPlayer.func_70005_c_()))
                .onFailure(reason -> notifyCounterpart(
                        server,
                        anchorPlayer.func_110124_au(),
                        "message.eztp.tpa.teleport_failed_other",
                        movedPlayer.func_70005_c_()));

        // The request is removed only once a teleport has actually been started.
        getRequestManager().remove(request);
        // requester is non-null here because isAvailable passed above.
        TeleportRequestMessages.sendInfo(player, "message.eztp.tpa.accepted", requester.func_70005_c_());
        TeleportRequestMessages.sendInfo(requester, "message.eztp.tpa.accepted_by", player.func_70005_c_());
    }

    /**
     * TO_TARGET maps to COMMAND_TPA, and every other type maps to COMMAND_TPA_HERE.
     */
    private boolean hasCurrentRequestPermission(EntityPlayerMP requester, TeleportRequest.Type type) {
        EztpPermission permission = type == TeleportRequest.Type.TO_TARGET
                ? EztpPermission.COMMAND_TPA
                : EztpPermission.COMMAND_TPA_HERE;
        return permissionManager.hasPermission(requester, permission);
    }

    private static boolean isAvailable(EntityPlayerMP player) {
        return player != null && player.func_70089_S() && player.field_71135_a != null;
    }

    /**
     * The notice goes only to a counterpart that passes isAvailable; otherwise it is dropped
     * without any message.
     */
    private static void notifyCounterpart(
            MinecraftServer server,
            UUID playerId,
            String messageKey,
            Object... arguments) {
        EntityPlayerMP player = server.func_184103_al().func_177451_a(playerId);
        if (isAvailable(player)) {
            TeleportRequestMessages.sendWarning(player, messageKey, arguments);
        }
    }
}
