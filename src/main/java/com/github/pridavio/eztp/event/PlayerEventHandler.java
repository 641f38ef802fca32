/*
 * Reacts to server-side player damage and death by passing the player's UUID, from func_110124_au,
 * to the teleport managers so that pending work stops. Damage with a positive amount cancels only
 * the pending teleport. Death first records a return point in BackManager, then clears the
 * player's requests, random searches and pending teleports.
 */
package com.github.pridavio.eztp.event;

import com.github.pridavio.eztp.manager.BackManager;
import com.github.pridavio.eztp.manager.RandomTeleportManager;
import com.github.pridavio.eztp.manager.TeleportManager;
import com.github.pridavio.eztp.manager.TeleportRequestManager;

import java.util.Objects;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public final class PlayerEventHandler {

    private final BackManager backManager;
    private final TeleportRequestManager teleportRequestManager;
    private final RandomTeleportManager randomTeleportManager;
    private final TeleportManager teleportManager;

    public PlayerEventHandler(BackManager backManager, TeleportRequestManager teleportRequestManager,
            RandomTeleportManager randomTeleportManager, TeleportManager teleportManager) {
        this.backManager = Objects.requireNonNull(backManager, "backManager");
        this.teleportRequestManager = Objects.requireNonNull(teleportRequestManager, "teleportRequestManager");
        this.randomTeleportManager = Objects.requireNonNull(randomTeleportManager, "randomTeleportManager");
        this.teleportManager = Objects.requireNonNull(teleportManager, "teleportManager");
    }

    /**
     * LOWEST priority makes this run after the other handlers of the event, so the amount checked
     * is the one they left. A cancelled event is not delivered here because receiveCanceled is
     * left false.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onPlayerDamaged(LivingDamageEvent event) {
        // Zero, negative and NaN amounts all fail the greater-than test, so harmless hits never
        // cancel a teleport.
        if (!(event.getEntity() instanceof EntityPlayerMP) || !(event.getAmount() > 0.0F)) {
            return;
        }
        teleportManager.cancelTeleportForDamage(event.getEntity().func_110124_au());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof EntityPlayerMP)) {
            return;
        }

        // The death point is captured before the cancellations, from the player object as it
        // stands when the event fires.
        backManager.recordDeath((EntityPlayerMP) event.getEntity());
        teleportRequestManager.cancelAll(event.getEntity().func_110124_au());
        randomTeleportManager.cancelSearch(event.getEntity().func_110124_au());
        teleportManager.cancelTeleport(event.getEntity().func_110124_au());
    }
}
