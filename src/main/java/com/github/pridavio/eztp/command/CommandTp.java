/*
 * Extends the built-in teleport command so a player holding COMMAND_TP may use the one-argument
 * form that moves the sender, while every other form still needs the inherited permission.
 * Execution is wrapped in three steps: it snapshots the player who will move, lets the parent
 * perform the teleport, then compares positions. If that player moved, the old location is
 * recorded in BackManager and any random search or pending teleport for them is cancelled. The
 * snapshot has to come before the parent call, because afterwards the old location is no longer
 * available.
 */
package com.github.pridavio.eztp.command;

import com.github.pridavio.eztp.data.BackPoint;
import com.github.pridavio.eztp.manager.BackManager;
import com.github.pridavio.eztp.manager.RandomTeleportManager;
import com.github.pridavio.eztp.manager.TeleportManager;
import com.github.pridavio.eztp.permission.EztpPermission;
import com.github.pridavio.eztp.permission.PermissionManager;

import java.util.UUID;

import net.minecraft.command.CommandException;
import net.minecraft.command.CommandTP;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public final class CommandTp extends CommandTP {
    private final BackManager backManager;
    private final PermissionManager permissionManager;
    private final RandomTeleportManager randomTeleportManager;
    private final TeleportManager teleportManager;

    public CommandTp(
            BackManager backManager,
            PermissionManager permissionManager,
            RandomTeleportManager randomTeleportManager,
            TeleportManager teleportManager) {
        this.backManager = backManager;
        this.permissionManager = permissionManager;
        this.randomTeleportManager = randomTeleportManager;
        this.teleportManager = teleportManager;
    }

    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        // Usage is allowed when the inherited check passes or when a player sender holds
        // COMMAND_TP; non-player senders depend on the inherited check alone.
        return super.func_184882_a(server, sender)
                || sender instanceof EntityPlayerMP
                        && permissionManager.hasPermission((EntityPlayerMP) sender, EztpPermission.COMMAND_TP);
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        boolean hasVanillaPermission = super.func_184882_a(server, sender);
        boolean hasExtendedPermission = sender instanceof EntityPlayerMP && permissionManager.hasPermission(
                (EntityPlayerMP) sender,
                EztpPermission.COMMAND_TP);
        // True only for a player sender giving exactly one argument who holds either permission;
        // e.g. a player with only COMMAND_TP running a three-argument form is rejected below.
        boolean extendedSelfTeleport = sender instanceof EntityPlayerMP
                && args.length == 1
                && (hasVanillaPermission || hasExtendedPermission);
        // A self teleport allowed only by COMMAND_TP passes here, and the parent execution then
        // runs without its own permission check being consulted again by this method.
        if (!extendedSelfTeleport && !hasVanillaPermission) {
            throw new CommandException("commands.generic.permission");
        }

        PlayerLocationSnapshot previousLocation = snapshotMovedPlayer(server, sender, args);
        super.func_184881_a(server, sender, args);
        boolean moved = recordMovedPlayer(server, previousLocation);
        // A self teleport that left the player in place still clears pending teleports here; when
        // the player did move, recordMovedPlayer has already cleared them.
        if (extendedSelfTeleport && !moved) {
            cancelPendingTeleport(((EntityPlayerMP) sender).func_110124_au());
        }
    }

    private void cancelPendingTeleport(UUID playerId) {
        randomTeleportManager.cancelSearch(playerId);
        // Clears both the random-destination search and the pending teleport entry kept for this
        // player id.
        teleportManager.replacePendingTeleport(playerId);
    }

    private PlayerLocationSnapshot snapshotMovedPlayer(
            MinecraftServer server,
            ICommandSender sender,
            String[] args) throws CommandException {
        Entity movedEntity = null;
        // With 2, 4 or 6 arguments, args[0] is resolved as the entity to move; with any other
        // count the sender is the one moving, if it is a player.
        if (usesExplicitTarget(args.length)) {
            movedEntity = func_184885_b(server, sender, args[0]);
        } else if (sender instanceof EntityPlayerMP) {
            movedEntity = (EntityPlayerMP) sender;
        }

        // Non-player targets and non-player senders without a target get no snapshot, e.g. the
        // server console using three coordinates, so nothing is recorded for them.
        if (!(movedEntity instanceof EntityPlayerMP)) {
            return null;
        }

        EntityPlayerMP player = (EntityPlayerMP) movedEntity;
        return new PlayerLocationSnapshot(player.func_110124_au(), BackManager.capture(player));
    }

    private boolean recordMovedPlayer(MinecraftServer server, PlayerLocationSnapshot snapshot) {
        if (snapshot == null) {
            return false;
        }

        // The player is looked up again by id after the parent ran instead of reusing the earlier
        // reference; if no player is found, nothing is recorded and false is returned.
        EntityPlayerMP player = server.func_184103_al().func_177451_a(snapshot.playerId);
        if (player != null && hasChangedLocation(snapshot.location, player)) {
            backManager.recordDirectTeleport(snapshot.playerId, snapshot.location);
            cancelPendingTeleport(snapshot.playerId);
            return true;
        }

        return false;
    }

    static boolean usesExplicitTarget(int argumentCount) {
        // The even counts are the forms where args[0] names the entity to move; 1, 3 and 5
        // arguments move the sender.
        return argumentCount == 2 || argumentCount == 4 || argumentCount == 6;
    }

    private static boolean hasChangedLocation(BackPoint previous, EntityPlayerMP player) {
        // Rotation is not compared, so a teleport that only changes facing counts as no move;
        // Double.compare needs exact equality, e.g. 10.0 against 10.0000001 counts as moved.
        return previous.getDimension() != player.field_71093_bK
                || Double.compare(previous.getX(), player.field_70165_t) != 0
                || Double.compare(previous.getY(), player.field_70163_u) != 0
                || Double.compare(previous.getZ(), player.field_70161_v) != 0;
    }

    /**
     * Pairs the moving player's id with the location captured before the parent command ran.
     */
    private static final class PlayerLocationSnapshot {
        private final UUID playerId;
        private final BackPoint location;

        private PlayerLocationSnapshot(UUID playerId, BackPoint location) {
            this.playerId = playerId;
            this.location = location;
        }
    }
}
