/*
 * Implements /back, which takes no arguments. It looks up the player's stored back point and, if
 * one exists, hands it to TeleportCommandSupport with the BACK source; otherwise the player only
 * gets a warning.
 */
package com.github.pridavio.eztp.command;

import com.github.pridavio.eztp.data.BackPoint;
import com.github.pridavio.eztp.manager.BackManager;
import com.github.pridavio.eztp.manager.TeleportManager;
import com.github.pridavio.eztp.manager.TeleportSource;
import com.github.pridavio.eztp.permission.EztpPermission;
import com.github.pridavio.eztp.permission.PermissionManager;

import java.util.Optional;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public final class CommandBack extends BasePlayerCommand {

    private final BackManager backManager;
    private final TeleportManager teleportManager;
    /**
     * A separate reference is kept because the base class's field is private and the teleport
     * helper needs it.
     */
    private final PermissionManager permissionManager;

    public CommandBack(
            final BackManager backManager,
            final TeleportManager teleportManager,
            final PermissionManager permissionManager) {
        super(permissionManager, EztpPermission.COMMAND_BACK);
        this.backManager = backManager;
        this.teleportManager = teleportManager;
        this.permissionManager = permissionManager;
    }

    @Override
    public String func_71517_b() {
        return "back";
    }

    @Override
    public String func_71518_a(final ICommandSender sender) {
        return "/back";
    }

    @Override
    protected void executePlayer(final MinecraftServer server, final EntityPlayerMP player, final String[] args)
            throws CommandException {
        // Any argument at all triggers the usage error.
        requireMaximumArguments(player, args, 0);
        final Optional<BackPoint> destination = backManager.getBack(player.func_110124_au());
        // An empty Optional means no back point is stored for this player, so no teleport is
        // requested.
        if (!destination.isPresent()) {
            sendWarning(player, "message.eztp.back.none");
            return;
        }
        // How and when the move happens is left to TeleportCommandSupport; this command supplies
        // only the destination, the BACK source and the message key.
        TeleportCommandSupport.requestTeleport(
                player,
                destination.get(),
                TeleportSource.BACK,
                teleportManager,
                permissionManager,
                "message.eztp.back.teleport"
        );
    }
}
