/*
 * Teleports the sending player to one of their own saved homes, named by an optional single
 * argument. A given name is normalized and validated first. HomeCommandSupport.resolveHome then
 * picks the home and returns null when there is nothing to use. TeleportCommandSupport submits the
 * teleport with source HOME and passes the home's name into the message. Tab completion offers the
 * sender's own home names, capped by CommandSuggestions, and the whole command needs the
 * COMMAND_HOME permission passed to the base class.
 */
package com.github.pridavio.eztp.command;

import com.github.pridavio.eztp.data.Home;
import com.github.pridavio.eztp.manager.HomeManager;
import com.github.pridavio.eztp.manager.TeleportManager;
import com.github.pridavio.eztp.manager.TeleportSource;
import com.github.pridavio.eztp.permission.EztpPermission;
import com.github.pridavio.eztp.permission.PermissionManager;
import com.github.pridavio.eztp.utils.HomeValidator;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

public final class CommandHome extends BasePlayerCommand {
    private final HomeManager homeManager;
    private final TeleportManager teleportManager;
    private final PermissionManager permissionManager;

    public CommandHome(
            HomeManager homeManager,
            TeleportManager teleportManager,
            PermissionManager permissionManager) {
        super(permissionManager, EztpPermission.COMMAND_HOME);
        this.homeManager = homeManager;
        this.teleportManager = teleportManager;
        this.permissionManager = permissionManager;
    }

    @Override
    public String func_71517_b() {
        return "home";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/home [name]";
    }

    @Override
    protected void executePlayer(MinecraftServer server, EntityPlayerMP player, String[] args) throws CommandException {
        requireMaximumArguments(player, args, 1);
        // With no argument, requestedName stays null and is handed to resolveHome as is, so the
        // validity check below is skipped for that case.
        String requestedName = args.length == 1 ? HomeValidator.normalize(args[0]) : null;
        if (requestedName != null && !HomeValidator.isValid(requestedName)) {
            sendError(player, "message.eztp.home.invalid_name");
            return;
        }
        Home home = HomeCommandSupport.resolveHome(
                player,
                homeManager,
                requestedName,
                HomeMessages.Action.TELEPORT);
        // A null home ends the command here without any further message from this method.
        if (home == null) {
            return;
        }

        TeleportCommandSupport.requestTeleport(
                player,
                home,
                TeleportSource.HOME,
                teleportManager,
                permissionManager,
                "message.eztp.home.teleport",
                home.getName());
    }

    @Override
    public List<String> func_184883_a(
            MinecraftServer server,
            ICommandSender sender,
            String[] args,
            @Nullable final BlockPos targetPos) {
        // Only the first argument position is completed, and only for a player sender, because the
        // names are looked up by that player's id; longer lists are cut by
        // CommandSuggestions.limit.
        if (sender instanceof EntityPlayerMP && args.length == 1) {
            return CommandSuggestions.limit(
                    func_175762_a(args, homeManager.getHomeNames(((EntityPlayerMP) sender).func_110124_au())));
        }

        return Collections.emptyList();
    }
}
