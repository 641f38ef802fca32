/*
 * Implements /delhome with an optional home name. The name is normalized and validated,
 * HomeCommandSupport resolves which home is meant, and HomeManager removes it under the resolved
 * name. Tab completion offers the sender's home names.
 */
package com.github.pridavio.eztp.command;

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

public final class CommandDelHome extends BasePlayerCommand {

    private final HomeManager homeManager;

    public CommandDelHome(final HomeManager homeManager, final PermissionManager permissionManager) {
        super(permissionManager, EztpPermission.COMMAND_DELETE_HOME);
        this.homeManager = homeManager;
    }

    @Override
    public String func_71517_b() {
        return "delhome";
    }

    @Override
    public String func_71518_a(final ICommandSender sender) {
        return "/delhome [name]";
    }

    @Override
    protected void executePlayer(final MinecraftServer server, final EntityPlayerMP player, final String[] args)
            throws CommandException {
        requireMaximumArguments(player, args, 1);
        // Normalization happens before validation, so the check sees the same form that is later
        // looked up; with no argument the name stays null and validation is skipped.
        final String requestedName = args.length == 1 ? HomeValidator.normalize(args[0]) : null;
        if (requestedName != null && !HomeValidator.isValid(requestedName)) {
            sendError(player, "message.eztp.home.invalid_name");
            return;
        }
        // A null name leaves the choice of home to resolveHome; a null result means it has already
        // messaged the player, so this method just returns.
        final Home home = HomeCommandSupport.resolveHome(
                player,
                homeManager,
                requestedName,
                HomeMessages.Action.DELETE
        );
        if (home == null) {
            return;
        }
        // Deletes by home.getName() rather than the typed argument, so the name deleted and
        // reported is the stored one.
        homeManager.deleteHome(player.func_110124_au(), home.getName());
        sendSuccess(player, "message.eztp.home.deleted", home.getName());
    }

    @Override
    public List<String> func_184883_a(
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
                homeManager.getHomeNames(((EntityPlayerMP) sender).func_110124_au())
        ));
    }
}
