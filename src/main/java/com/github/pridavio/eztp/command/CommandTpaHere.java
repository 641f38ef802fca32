/*
 * Configures the shared teleport request base with the COMMAND_TPA_HERE permission and the
 * TARGET_TO_REQUESTER type, so the request summaries show the named player moving to the
 * requester. Only the permission and the direction differ from /tpa.
 */
package com.github.pridavio.eztp.command;

import com.github.pridavio.eztp.manager.TeleportRequest;
import com.github.pridavio.eztp.manager.TeleportRequestManager;
import com.github.pridavio.eztp.permission.EztpPermission;
import com.github.pridavio.eztp.permission.PermissionManager;

import net.minecraft.command.ICommandSender;

public final class CommandTpaHere extends BaseTeleportRequestCommand {
    /**
     * All state lives in the base class.
     */
    public CommandTpaHere(TeleportRequestManager requestManager,
                          PermissionManager permissionManager) {
        super(
                requestManager,
                permissionManager,
                EztpPermission.COMMAND_TPA_HERE,
                TeleportRequest.Type.TARGET_TO_REQUESTER
        );
    }

    public String func_71517_b() {
        return "tpahere";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/tpahere <player>";
    }
}
