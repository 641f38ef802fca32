/*
 * Drives the per-tick work of three managers once per server tick, in the END phase. Requests are
 * ticked first, then random-teleport searches, then cross-dimension teleport tasks. Same-dimension
 * tasks are ticked from a world tick in WorldTeleportTickHandler.
 */
package com.github.pridavio.eztp.event;

import com.github.pridavio.eztp.manager.RandomTeleportManager;
import com.github.pridavio.eztp.manager.TeleportManager;
import com.github.pridavio.eztp.manager.TeleportRequestManager;

import java.util.Objects;

import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public final class ServerTickHandler {

    private final TeleportRequestManager teleportRequestManager;
    private final RandomTeleportManager randomTeleportManager;
    private final TeleportManager teleportManager;

    public ServerTickHandler(TeleportRequestManager teleportRequestManager,
            RandomTeleportManager randomTeleportManager,
            TeleportManager teleportManager) {
        this.teleportRequestManager = Objects.requireNonNull(teleportRequestManager, "teleportRequestManager");
        this.randomTeleportManager = Objects.requireNonNull(randomTeleportManager, "randomTeleportManager");
        this.teleportManager = Objects.requireNonNull(teleportManager, "teleportManager");
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires at both START and END of each tick; filtering to END keeps the
        // work from running twice per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        teleportRequestManager.tick();
        randomTeleportManager.tick();
        teleportManager.tickCrossDimensionTasks();
    }
}
