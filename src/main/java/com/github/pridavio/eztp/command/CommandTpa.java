/*
 * Defines a teleport request command by configuring its shared base class with the request
 * manager, the permission manager, the COMMAND_TPA permission and the TO_TARGET type, under which
 * the request summaries show the requester moving to the named player.
 */
package com.github.pridavio.eztp.command;

import com.github.pridavio.eztp.manager.TeleportRequest;
import com.github.pridavio.eztp.manager.TeleportRequestManager;
import com.github.pridavio.eztp.permission.EztpPermission;
import com.github.pridavio.eztp.permission.PermissionManager;

import net.minecraft.command.ICommandSender;

public final class CommandTpa extends BaseTeleportRequestCommand {
    /**
     * Every dependency goes to the base class, so this command keeps no fields of its own.
     */
    public CommandTpa(TeleportRequestManager requestManager,
                      PermissionManager permissionManager) {
        super(
                requestManager,
                permissionManager,
                EztpPermission.COMMAND_TPA,
                TeleportRequest.Type.TO_TARGET
        );
    }

    public String func_71517_b() {
        return "tpa";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/tpa <player>";
    }
}
