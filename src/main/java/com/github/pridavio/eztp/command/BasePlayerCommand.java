/*
 * Base for commands that act on a player: it gates use through PermissionManager for player
 * senders and routes execution to the subclass's executePlayer. Subclasses supply their permission
 * at construction. They use the helpers to enforce argument limits and to send translated,
 * optionally colored messages in the player's locale.
 */
package com.github.pridavio.eztp.command;

import com.github.pridavio.eztp.permission.EztpPermission;
import com.github.pridavio.eztp.permission.PermissionManager;
import com.github.pridavio.eztp.utils.I18n;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;

public abstract class BasePlayerCommand extends CommandBase {

    private final PermissionManager permissionManager;
    private final EztpPermission permission;

    protected BasePlayerCommand(final PermissionManager permissionManager, final EztpPermission permission) {
        this.permissionManager = permissionManager;
        this.permission = permission;
    }

    /**
     * Fixed at 0 and final, so no subclass can change it; access is decided by the override below.
     */
    @Override
    public final int func_82362_a() {
        return 0;
    }

    /**
     * Any sender that is not an EntityPlayerMP passes this check; a player passes only if
     * PermissionManager grants the permission given to the constructor.
     */
    @Override
    public final boolean func_184882_a(final MinecraftServer server, final ICommandSender sender) {
        return !(sender instanceof EntityPlayerMP)
                || permissionManager.hasPermission((EntityPlayerMP) sender, permission);
    }

    @Override
    public final void func_184881_a(
            final MinecraftServer server,
            final ICommandSender sender,
            final String[] args
    ) throws CommandException {
        // Final, so every subclass shares this path: the sender goes through func_71521_c and the
        // result is handed to executePlayer.
        executePlayer(server, func_71521_c(sender), args);
    }

    protected abstract void executePlayer(MinecraftServer server, EntityPlayerMP player, String[] args) throws CommandException;

    protected final void requireMaximumArguments(
            final EntityPlayerMP player,
            final String[] args,
            final int maximum
    ) throws WrongUsageException {
        // Throws the usage text when there are more arguments than maximum; for example maximum 1
        // accepts zero or one argument and rejects two.
        if (args.length > maximum) {
            throw new WrongUsageException(func_71518_a(player));
        }
    }

    protected static void send(final EntityPlayerMP player, final String key, final Object... arguments) {
        player.func_145747_a(I18n.forPlayer(player).translate(key, arguments));
    }

    protected static void sendSuccess(final EntityPlayerMP player, final String key, final Object... arguments) {
        sendColored(player, TextFormatting.GREEN, key, arguments);
    }

    protected static void sendWarning(final EntityPlayerMP player, final String key, final Object... arguments) {
        sendColored(player, TextFormatting.YELLOW, key, arguments);
    }

    protected static void sendError(final EntityPlayerMP player, final String key, final Object... arguments) {
        sendColored(player, TextFormatting.RED, key, arguments);
    }

    /**
     * The translated component's style is recolored before sending; send skips this step and keeps
     * the default style.
     */
    private static void sendColored(
            final EntityPlayerMP player,
            final TextFormatting color,
            final String key,
            final Object... arguments
    ) {
        final ITextComponent message = I18n.forPlayer(player).translate(key, arguments);
        message.func_150256_b().func_150238_a(color);
        player.func_145747_a(message);
    }
}
