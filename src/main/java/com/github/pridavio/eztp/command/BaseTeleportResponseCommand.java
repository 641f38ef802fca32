/*
 * Base for commands that answer an incoming teleport request. resolveRequest picks the pending
 * request the player means, optionally by requester name, and reports every non-match itself.
 * Subclasses therefore act only on a non-null result, through getRequestManager. Tab completion
 * lists players with requests pending for the sender.
 */
package com.github.pridavio.eztp.command;

import com.github.pridavio.eztp.manager.TeleportRequest;
import com.github.pridavio.eztp.manager.TeleportRequestManager;
import com.github.pridavio.eztp.permission.EztpPermission;
import com.github.pridavio.eztp.permission.PermissionManager;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

abstract class BaseTeleportResponseCommand extends BasePlayerCommand {

    private final TeleportRequestManager requestManager;

    BaseTeleportResponseCommand(
            final TeleportRequestManager requestManager,
            final PermissionManager permissionManager,
            final EztpPermission permission
    ) {
        super(permissionManager, permission);
        this.requestManager = requestManager;
    }

    protected final TeleportRequest resolveRequest(final EntityPlayerMP player, final String[] args)
            throws WrongUsageException {
        // At most one argument; without it requesterName is null and the manager chooses among all
        // incoming requests.
        requireMaximumArguments(player, args, 1);
        final String requesterName = args.length == 1 ? args[0] : null;
        final TeleportRequestManager.Selection selection = requestManager.selectIncoming(
                player.func_110124_au(),
                requesterName
        );
        if (selection.getStatus() == TeleportRequestManager.SelectionStatus.FOUND) {
            return selection.getRequest();
        }
        // When the selection is ambiguous, the player is shown the requester names to pick from
        // and null is returned.
        if (selection.getStatus() == TeleportRequestManager.SelectionStatus.MULTIPLE) {
            TeleportRequestMessages.sendResponseChoices(player, selection.getRequesterNames());
            return null;
        }
        // Any other status is a miss: a warning when no name was given, a negative message naming
        // the requester otherwise, and null in both cases.
        if (requesterName == null) {
            TeleportRequestMessages.sendWarning(player, "message.eztp.tpa.none");
        } else {
            TeleportRequestMessages.sendNegative(player, "message.eztp.tpa.not_found", requesterName);
        }
        return null;
    }

    protected final TeleportRequestManager getRequestManager() {
        return requestManager;
    }

    @Override
    public final List<String> func_184883_a(
            final MinecraftServer server,
            final ICommandSender sender,
            final String[] args,
            @Nullable final BlockPos targetPos
    ) {
        // Only players typing the first argument get suggestions, capped by
        // CommandSuggestions.limit.
        if (!(sender instanceof EntityPlayerMP) || args.length != 1) {
            return Collections.emptyList();
        }
        return CommandSuggestions.limit(func_175762_a(
                args,
                requestManager.getRequesterNames(((EntityPlayerMP) sender).func_110124_au())
        ));
    }
}
