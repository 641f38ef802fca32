/*
 * Keeps server player state consistent across cloning, login, respawn and logout. Clone copies the
 * player's locale from the old player object to its replacement. Login and respawn ask
 * SpawnManager whether to move the player, and if so they queue a teleport to SpawnManager's spawn
 * through TeleportManager. Logout cancels the player's requests, random search and pending
 * teleport by UUID. Only EntityPlayerMP instances are handled.
 */
package com.github.pridavio.eztp.event;

import com.github.pridavio.eztp.manager.RandomTeleportManager;
import com.github.pridavio.eztp.manager.SpawnManager;
import com.github.pridavio.eztp.manager.TeleportManager;
import com.github.pridavio.eztp.manager.TeleportRequestManager;
import com.github.pridavio.eztp.utils.I18n;

import java.util.Objects;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public final class PlayerLifecycleHandler {

    private final SpawnManager spawnManager;
    private final TeleportRequestManager teleportRequestManager;
    private final RandomTeleportManager randomTeleportManager;
    private final TeleportManager teleportManager;

    public PlayerLifecycleHandler(SpawnManager spawnManager,
            TeleportRequestManager teleportRequestManager,
            RandomTeleportManager randomTeleportManager,
            TeleportManager teleportManager) {
        this.spawnManager = Objects.requireNonNull(spawnManager, "spawnManager");
        this.teleportRequestManager = Objects.requireNonNull(teleportRequestManager, "teleportRequestManager");
        this.randomTeleportManager = Objects.requireNonNull(randomTeleportManager, "randomTeleportManager");
        this.teleportManager = Objects.requireNonNull(teleportManager, "teleportManager");
    }

    /**
     * HIGHEST priority copies the locale before lower-priority Clone handlers run, so they already
     * find it on the new player object.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onPlayerClone(PlayerEvent.Clone event) {
        if (event.getOriginal() instanceof EntityPlayerMP
                && event.getEntityPlayer() instanceof EntityPlayerMP) {
            I18n.copyPlayerLocale((EntityPlayerMP) event.getOriginal(),
                    (EntityPlayerMP) event.getEntityPlayer());
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onPlayerLogin(net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.player instanceof EntityPlayerMP)) {
            return;
        }

        EntityPlayerMP player = (EntityPlayerMP) event.player;
        // shouldMoveOnFirstJoin decides for each player; a false answer leaves the login position
        // untouched.
        if (spawnManager.shouldMoveOnFirstJoin(player)) {
            moveToSpawn(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onPlayerRespawn(net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.player instanceof EntityPlayerMP)) {
            return;
        }

        EntityPlayerMP player = (EntityPlayerMP) event.player;
        // isEndConquered is true when the respawn follows leaving the End, so that case keeps its
        // normal placement and SpawnManager is not even asked.
        if (!event.isEndConquered() && spawnManager.shouldMoveAfterRespawn(player)) {
            moveToSpawn(player);
        }
    }

    /**
     * Logout cancels the same three kinds of pending work as death, but it records no return
     * point.
     */
    @SubscribeEvent
    public void onPlayerLogout(net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.player instanceof EntityPlayerMP)) {
            return;
        }
        teleportRequestManager.cancelAll(event.player.func_110124_au());
        randomTeleportManager.cancelSearch(event.player.func_110124_au());
        teleportManager.cancelTeleport(event.player.func_110124_au());
    }

    private void moveToSpawn(EntityPlayerMP player) {
        // Login and respawn share this one path, so any change to how spawn moves are queued
        // applies to both.
        teleportManager.requestTeleport(player, spawnManager.getSpawn(player), 0, 0, true);
    }
}
