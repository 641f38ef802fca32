/*
 * Implements /eztp reload for players and other senders alike, so it extends CommandBase directly
 * instead of BasePlayerCommand. Players need permission from PermissionManager, while other
 * senders are checked with func_70003_b(4, ...). Execution reloads configuration through
 * ConfigReloadManager. It then answers in the player's locale, or en_us for other senders, colored
 * by outcome.
 */
package com.github.pridavio.eztp.command;

import com.github.pridavio.eztp.manager.ConfigReloadManager;
import com.github.pridavio.eztp.permission.EztpPermission;
import com.github.pridavio.eztp.permission.PermissionManager;
import com.github.pridavio.eztp.utils.I18n;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class CommandEztp extends CommandBase {

    /**
     * Uses the same logger name as the main mod class, so reload failures are logged under Eztp.
     */
    private static final Logger LOGGER = LogManager.getLogger("Eztp");

    private final ConfigReloadManager configReloadManager;
    private final PermissionManager permissionManager;

    public CommandEztp(
        final ConfigReloadManager configReloadManager,
        final PermissionManager permissionManager
    ) {
        this.configReloadManager = configReloadManager;
        this.permissionManager = permissionManager;
    }

    @Override
    public String func_71517_b() {
        return "eztp";
    }

    @Override
    public String func_71518_a(final ICommandSender sender) {
        return "/eztp reload";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    /**
     * Players need COMMAND_RELOAD from PermissionManager; any other sender is decided by
     * func_70003_b with 4 and this command's name.
     */
    @Override
    public boolean func_184882_a(final MinecraftServer server, final ICommandSender sender) {
        return sender instanceof EntityPlayerMP
                ? permissionManager.hasPermission((EntityPlayerMP) sender, EztpPermission.COMMAND_RELOAD)
                : sender.func_70003_b(4, func_71517_b());
    }

    @Override
    public void func_184881_a(
            final MinecraftServer server,
            final ICommandSender sender,
            final String[] args
    ) throws CommandException {
        // Exactly one argument equal to reload, ignoring case: RELOAD is accepted, while no
        // argument or a second argument throws the usage text.
        if (args.length != 1 || !"reload".equalsIgnoreCase(args[0])) {
            throw new WrongUsageException(func_71518_a(sender));
        }
        // Only RuntimeException is caught: it is logged with its stack trace and the sender gets a
        // red failure message instead of the exception escaping the command.
        try {
            final ConfigReloadManager.ReloadResult result = configReloadManager.reload();
            // A reload that needs a restart is reported in yellow; a plain success passes a null
            // color, leaving the message's default style.
            if (result.isRestartRequired()) {
                send(sender, TextFormatting.YELLOW, "message.eztp.config.reloaded_restart");
            } else {
                send(sender, null, "message.eztp.config.reloaded");
            }
        } catch (final RuntimeException exception) {
            LOGGER.error("Failed to reload EZTP configuration", exception);
            send(sender, TextFormatting.RED, "message.eztp.config.reload_failed");
        }
    }

    @Override
    public List<String> func_184883_a(
            final MinecraftServer server,
            final ICommandSender sender,
            final String[] args,
            final BlockPos targetPos
    ) {
        // Suggests reload only while the first argument is being typed.
        return args.length == 1
                ? func_71530_a(args, "reload")
                : Collections.emptyList();
    }

    private static void send(
            final ICommandSender sender,
            @Nullable final TextFormatting color,
            final String key
    ) {
        // Non-player senders always get en_us text, since they have no player locale.
        final ITextComponent message = sender instanceof EntityPlayerMP
                ? I18n.forPlayer((EntityPlayerMP) sender).translate(key)
                : I18n.forLocale("en_us").translate(key);
        if (color != null) {
            message.func_150256_b().func_150238_a(color);
        }
        sender.func_145747_a(message);
    }
}
