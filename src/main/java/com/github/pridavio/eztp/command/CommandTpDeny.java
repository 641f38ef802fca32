/*
 * Rejects a pending teleport request addressed to the sender, chosen by resolveRequest from the
 * optional player argument. The request is removed before any message is sent. The sender's reply
 * uses the requester name stored in the request, so it works even when the requester is offline.
 * The requester is told only if still found by id.
 */
package com.github.pridavio.eztp.command;

import com.github.pridavio.eztp.manager.TeleportRequest;
import com.github.pridavio.eztp.manager.TeleportRequestManager;
import com.github.pridavio.eztp.permission.EztpPermission;
import com.github.pridavio.eztp.permission.PermissionManager;

import java.util.Collections;
import java.util.List;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public final class CommandTpDeny extends BaseTeleportResponseCommand {
    public CommandTpDeny(TeleportRequestManager requestManager, PermissionManager permissionManager) {
        super(requestManager, permissionManager, EztpPermission.COMMAND_TP_DENY);
    }

    @Override
    public String func_71517_b() {
        return "tpdeny";
    }

    @Override
    public List<String> func_71514_a() {
        return Collections.singletonList("tpno");
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/tpdeny [player]";
    }

    @Override
    protected void executePlayer(MinecraftServer server, EntityPlayerMP player, String[] args)
            throws CommandException {
        TeleportRequest request = resolveRequest(player, args);
        if (request == null) {
            return;
        }

        getRequestManager().remove(request);
        TeleportRequestMessages.sendInfo(player, "message.eztp.tpa.denied", request.getRequesterName());

        // Unlike accept, no availability check is made here; any player found by id receives the
        // notice.
        EntityPlayerMP requester = server.func_184103_al().func_177451_a(request.getRequesterId());
        if (requester != null) {
            TeleportRequestMessages.sendInfo(requester, "message.eztp.tpa.denied_by", player.func_70005_c_());
        }
    }
}
