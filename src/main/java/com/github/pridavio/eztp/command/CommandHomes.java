/*
 * Shows the sending player's homes one page at a time through HomeCommandSupport.showHomes. It
 * accepts at most one argument, the page, and is guarded by the same COMMAND_HOME permission as
 * the teleport-to-home command.
 */
package com.github.pridavio.eztp.command;

import com.github.pridavio.eztp.manager.HomeManager;
import com.github.pridavio.eztp.permission.EztpPermission;
import com.github.pridavio.eztp.permission.PermissionManager;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public final class CommandHomes extends BasePlayerCommand {
    private final HomeManager homeManager;

    public CommandHomes(HomeManager homeManager, PermissionManager permissionManager) {
        super(permissionManager, EztpPermission.COMMAND_HOME);
        this.homeManager = homeManager;
    }

    @Override
    public String func_71517_b() {
        return "homes";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/homes [page]";
    }

    @Override
    protected void executePlayer(MinecraftServer server, EntityPlayerMP player, String[] args) throws CommandException {
        requireMaximumArguments(player, args, 1);
        // With no argument the first page is shown; otherwise the argument is converted by the
        // inherited helper, which is given 1 as its extra argument.
        int page = args.length == 0 ? 1 : func_180528_a(args[0], 1);
        HomeCommandSupport.showHomes(player, homeManager, page);
    }
}
