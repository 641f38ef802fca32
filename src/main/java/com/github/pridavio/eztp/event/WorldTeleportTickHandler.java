/*
 * Runs TeleportManager's same-dimension teleport tasks from world ticks, filtered to one world and
 * one phase so that they run once per server tick.
 */
package com.github.pridavio.eztp.event;

import com.github.pridavio.eztp.manager.TeleportManager;

import java.util.Objects;

import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public final class WorldTeleportTickHandler {

    private static final int OVERWORLD_DIMENSION = 0;

    private final TeleportManager teleportManager;

    public WorldTeleportTickHandler(TeleportManager teleportManager) {
        this.teleportManager = Objects.requireNonNull(teleportManager, "teleportManager");
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onWorldTick(TickEvent.WorldTickEvent event) {
        // WorldTickEvent also fires for client worlds; only a WorldServer passes this test.
        if (!(event.world instanceof WorldServer)) {
            return;
        }
        // Every loaded dimension posts its own START and END events. Without this test the tasks
        // would run once per world phase, for example six times a tick with three dimensions
        // loaded.
        if (!isTeleportPhase(event.phase, event.world.field_73011_w.getDimension())) {
            return;
        }

        teleportManager.tickSameDimensionTasks();
    }

    // Same-dimension teleports run once per tick, at the start of the overworld tick.
    static boolean isTeleportPhase(TickEvent.Phase phase, int dimension) {
        return phase == TickEvent.Phase.START && dimension == OVERWORLD_DIMENSION;
    }
}
