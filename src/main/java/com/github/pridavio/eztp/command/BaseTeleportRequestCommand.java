/*
 * Shared body of the commands that send a teleport request to another player, differing only in
 * the TeleportRequest.Type given at construction. Execution vets the target, then submits the
 * request with limits from EztpConfig and the sender's cooldown from PermissionManager. It reports
 * a rate limit or a full target, warns a previously targeted player when the sender's pending
 * request was redirected, and then announces the new request. Tab completion offers online player
 * names other than the sender.
 */
package com.github.pridavio.eztp.command;

import com.github.pridavio.eztp.config.EztpConfig;
import com.github.pridavio.eztp.manager.TeleportRequest;
import com.github.pridavio.eztp.manager.TeleportRequestManager;
import com.github.pridavio.eztp.permission.EztpPermission;
import com.github.pridavio.eztp.permission.PermissionManager;
import com.github.pridavio.eztp.utils.I18n;
import com.github.pridavio.eztp.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

abstract class BaseTeleportRequestCommand extends BasePlayerCommand {

    private final TeleportRequestManager requestManager;
    /**
     * Kept next to the base class's private copy because the target's accept permission and the
     * sender's cooldown are checked here.
     */
    private final PermissionManager permissionManager;
    private final TeleportRequest.Type type;

    BaseTeleportRequestCommand(
            final TeleportRequestManager requestManager,
            final PermissionManager permissionManager,
            final EztpPermission permission,
            final TeleportRequest.Type type
    ) {
        super(permissionManager, permission);
        this.requestManager = requestManager;
        this.permissionManager = permissionManager;
        this.type = type;
    }

    @Override
    protected final void executePlayer(
            final MinecraftServer server,
            final EntityPlayerMP player,
            final String[] args
    ) throws CommandException {
        // Exactly one argument, the target name; zero or two arguments both give the usage error.
        if (args.length != 1) {
            throw new WrongUsageException(func_71518_a(player));
        }
        final EntityPlayerMP target = func_184888_a(server, player, args[0]);
        // Comparing the two func_110124_au values rejects a request to oneself before any request
        // state is touched.
        if (player.func_110124_au().equals(target.func_110124_au())) {
            TeleportRequestMessages.sendNegative(player, "message.eztp.tpa.self");
            return;
        }
        // No request is queued when either of the first two checks fails on the target or the
        // target lacks the accept permission, since such a target could not answer it.
        if (!target.func_70089_S()
                || target.field_71135_a == null
                || !permissionManager.hasPermission(target, EztpPermission.COMMAND_TP_ACCEPT)) {
            TeleportRequestMessages.sendNegative(player, "message.eztp.tpa.target_unavailable", target.func_70005_c_());
            return;
        }
        final int expirationSeconds = EztpConfig.teleportRequests.expirationSeconds;
        // Read before submit because submitting may replace the sender's outgoing request, and the
        // old one is needed below to notify its target.
        final TeleportRequest previous = requestManager.getOutgoing(player.func_110124_au());
        final TeleportRequestManager.SubmitStatus submitStatus = requestManager.submit(
                player.func_110124_au(),
                player.func_70005_c_(),
                target.func_110124_au(),
                target.func_70005_c_(),
                type,
                expirationSeconds,
                EztpConfig.teleportRequests.maximumIncomingRequests,
                permissionManager.getTeleportRequestSendCooldownSeconds(player)
        );
        // Only RATE_LIMITED and TARGET_FULL stop here; every other status falls through to the
        // notifications as a sent request.
        if (submitStatus == TeleportRequestManager.SubmitStatus.RATE_LIMITED) {
            // The remaining cooldown is fetched separately from the manager and formatted in the
            // sender's locale.
            TeleportRequestMessages.sendNegative(
                    player,
                    "message.eztp.tpa.send_cooldown",
                    TimeUtils.formatSeconds(
                            I18n.forPlayer(player),
                            requestManager.getRequestCooldownRemainingSeconds(player.func_110124_au())
                    )
            );
            return;
        }
        if (submitStatus == TeleportRequestManager.SubmitStatus.TARGET_FULL) {
            TeleportRequestMessages.sendNegative(player, "message.eztp.tpa.target_full", target.func_70005_c_());
            return;
        }
        // Warns only when the earlier request went to a different player; resending to the same
        // target gives no warning, and nothing is sent when looking up the previous target yields
        // null.
        if (previous != null && !previous.getTargetId().equals(target.func_110124_au())) {
            final EntityPlayerMP previousTarget = server.func_184103_al()
                    .func_177451_a(previous.getTargetId());
            if (previousTarget != null) {
                TeleportRequestMessages.sendWarning(
                        previousTarget,
                        "message.eztp.tpa.replaced_by",
                        player.func_70005_c_()
                );
            }
        }
        TeleportRequestMessages.sendRequest(player, target, type);
    }

    @Override
    public final List<String> func_184883_a(
            final MinecraftServer server,
            final ICommandSender sender,
            final String[] args,
            @Nullable final BlockPos targetPos
    ) {
        if (args.length != 1) {
            return Collections.emptyList();
        }
        // Copies the name array into a mutable list so the sender's own name can be removed,
        // compared case-insensitively; a non-player sender gets every name.
        final List<String> playerNames = new ArrayList<>(Arrays.asList(server.func_71213_z()));
        if (sender instanceof EntityPlayerMP) {
            final String senderName = sender.func_70005_c_();
            playerNames.removeIf(name -> name.equalsIgnoreCase(senderName));
        }
        return func_175762_a(args, playerNames);
    }
}
