/*
 * Saves the player's current state as a home, under the given name or the configured default name.
 * The name is normalized and validated first. A Home is then built from the player's fields and
 * stored by HomeManager.saveHome against the player's id, with the per-player maximum read from
 * PermissionManager. The save result picks the reply: limit error, updated or saved. Tab
 * completion offers the player's existing home names for the first argument, with no cap applied.
 */
package com.github.pridavio.eztp.command;

import com.github.pridavio.eztp.config.EztpConfig;
import com.github.pridavio.eztp.data.Home;
import com.github.pridavio.eztp.manager.HomeManager;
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

public final class CommandSetHome extends BasePlayerCommand {
    private final HomeManager homeManager;
    private final PermissionManager permissionManager;

    public CommandSetHome(HomeManager homeManager, PermissionManager permissionManager) {
        super(permissionManager, EztpPermission.COMMAND_SET_HOME);
        this.homeManager = homeManager;
        this.permissionManager = permissionManager;
    }

    @Override
    public String func_71517_b() {
        return "sethome";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/sethome [name]";
    }

    @Override
    protected void executePlayer(MinecraftServer server, EntityPlayerMP player, String[] args) throws CommandException {
        requireMaximumArguments(player, args, 1);
        // The configured default goes through the same normalize and validate steps, so a default
        // that fails validation makes every no-argument call report an invalid name.
        String name = HomeValidator.normalize(args.length == 1 ? args[0] : EztpConfig.defaultHomeName);
        if (!HomeValidator.isValid(name)) {
            sendError(player, "message.eztp.home.invalid_name");
            return;
        }

        // The home is a snapshot of the player's values at this moment; later movement of the
        // player does not alter it.
        Home home = new Home(
                name,
                player.field_71093_bK,
                player.field_70165_t,
                player.field_70163_u,
                player.field_70161_v,
                player.field_70177_z,
                player.field_70125_A);
        // The maximum is read on every call, so a changed permission limit applies from the next
        // save; the manager decides whether the result is new, updated or over the limit.
        HomeManager.SaveResult result =
                homeManager.saveHome(player.func_110124_au(), home, permissionManager.getMaximumHomes(player));
        if (result == HomeManager.SaveResult.LIMIT_REACHED) {
            sendError(player, "message.eztp.home.limit");
            return;
        }

        // LIMIT_REACHED was handled above, so any result other than UPDATED is reported as a new
        // save.
        sendSuccess(
                player,
                result == HomeManager.SaveResult.UPDATED ? "message.eztp.home.updated" : "message.eztp.home.saved",
                name);
    }

    @Override
    public List<String> func_184883_a(
            MinecraftServer server,
            ICommandSender sender,
            String[] args,
            @Nullable final BlockPos targetPos) {
        if (sender instanceof EntityPlayerMP && args.length == 1) {
            return func_175762_a(args, homeManager.getHomeNames(((EntityPlayerMP) sender).func_110124_au()));
        }

        return Collections.emptyList();
    }
}
