/*
 * Cancels the sender's outgoing teleport request. executePlayer rejects any arguments, asks the
 * request manager to cancel the outgoing request found from the player, confirms to the player
 * using the target name stored on the request, and then warns the target if the server's player
 * list returns a player for the stored target id.
 */
package com.github.pridavio.eztp.command;

import com.github.pridavio.eztp.manager.TeleportRequest;
import com.github.pridavio.eztp.manager.TeleportRequestManager;
import com.github.pridavio.eztp.permission.EztpPermission;
import com.github.pridavio.eztp.permission.PermissionManager;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public final class CommandTpaCancel extends BasePlayerCommand {
    /**
     * The only state this command holds; the base class receives the permission manager instead.
     */
    private final TeleportRequestManager requestManager;

    public CommandTpaCancel(TeleportRequestManager requestManager,
                            PermissionManager permissionManager) {
        super(permissionManager, EztpPermission.COMMAND_TPA_CANCEL);
        this.requestManager = requestManager;
    }

    public String func_71517_b() {
        return "tpacancel";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/tpacancel";
    }

    @Override
    protected void executePlayer(MinecraftServer server, EntityPlayerMP player,
                                 String[] args) throws CommandException {
        // A maximum of zero means the command accepts no arguments at all.
        requireMaximumArguments(player, args, 0);

        TeleportRequest request = requestManager.cancelOutgoing(player.func_110124_au());
        // A null result means there was no outgoing request, so only a warning is sent and the
        // target is never looked up.
        if (request == null) {
            sendWarning(player, "message.eztp.tpa.no_outgoing");
            return;
        }

        // The confirmation uses the name saved in the request, so it does not depend on finding
        // the target below.
        send(player, "message.eztp.tpa.cancelled", request.getTargetName());

        EntityPlayerMP target = server.func_184103_al()
                .func_177451_a(request.getTargetId());
        // The lookup can return null, in which case only the requester is told about the
        // cancellation.
        if (target != null) {
            sendWarning(target, "message.eztp.tpa.cancelled_by", player.func_70005_c_());
        }
    }
}
