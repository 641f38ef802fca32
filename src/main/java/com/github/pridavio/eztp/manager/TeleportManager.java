/*
 * Queues at most one delayed teleport per player, advances those tasks each tick, and applies
 * cooldowns and back-position recording when a teleport succeeds. A request checks the cooldown,
 * cancels any earlier pending task for the same player, and stores a new TeleportTask whose
 * TeleportOperation is handed back so the caller can attach callbacks. Tasks are advanced in two
 * passes, split by whether the transfer stays in one dimension. Cooldowns only count down when
 * tickSameDimensionTasks runs. Callbacks for ticked tasks run after the map iteration ends, and a
 * per-player request id lets callers check whether their request is still the latest one.
 */
package com.github.pridavio.eztp.manager;

import com.github.pridavio.eztp.config.EztpConfig;
import com.github.pridavio.eztp.data.TeleportDestination;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class TeleportManager {
    private static final int TICKS_PER_SECOND = 20;
    private static final Logger LOGGER = LogManager.getLogger(TeleportManager.class);

    private final Map<UUID, TeleportTask> tasks = new HashMap<>();
    private final TeleportCooldownTracker cooldowns = new TeleportCooldownTracker();
    /**
     * Latest request id per player, written by replacePendingTeleport and removed on cancel or
     * damage, so isCurrentRequest then reports false for any earlier id.
     */
    private final Map<UUID, Long> requestIds = new HashMap<>();
    private final TeleportEffects effects = new TeleportEffects();
    /**
     * Counter behind nextRequestId(); it starts at 0 and 0 is skipped, so issued ids are never 0.
     */
    private long nextRequestId;
    /**
     * Optional; while null, successful teleports record no back position.
     */
    private BackManager backManager;

    /**
     * Convenience overload with source SYSTEM and a fixed policy; a cooldownSeconds of zero or
     * less bypasses the cooldown check.
     */
    public TeleportOperation requestTeleport(
            EntityPlayerMP player,
            TeleportDestination destination,
            int delaySeconds,
            int cooldownSeconds,
            boolean cancelOnMovement) {
        return requestTeleport(
                player,
                destination,
                TeleportSource.SYSTEM,
                new FixedTeleportPolicy(delaySeconds, cooldownSeconds, cancelOnMovement));
    }

    public TeleportOperation requestTeleport(
            EntityPlayerMP player,
            TeleportDestination destination,
            TeleportPolicy policy) {
        return requestTeleport(player, destination, TeleportSource.SYSTEM, policy);
    }

    public TeleportOperation requestTeleport(
            EntityPlayerMP player,
            TeleportDestination destination,
            TeleportSource source,
            TeleportPolicy policy) {
        Objects.requireNonNull(player, "player");
        Objects.requireNonNull(destination, "destination");
        Objects.requireNonNull(source, "source");
        Objects.requireNonNull(policy, "policy");

        UUID playerId = player.func_110124_au();
        // The rejected operation is failed before any callback exists, so callbacks added later
        // with onFailure run at once with COOLDOWN. No task is stored and the previous pending
        // task is left alone.
        if (!policy.shouldBypassCooldown() && isOnCooldown(playerId, source)) {
            TeleportOperation rejected = new TeleportOperation();
            rejected.fail(TeleportOperation.FailureReason.COOLDOWN);
            return rejected;
        }

        // Cancels the player's earlier task without notifying its cancel callbacks and issues a
        // fresh request id.
        replacePendingTeleport(playerId);
        TeleportOperation operation = new TeleportOperation();
        tasks.put(playerId, new TeleportTask(player, destination, operation, policy, source, effects));
        return operation;
    }

    public void setBackManager(BackManager backManager) {
        this.backManager = Objects.requireNonNull(backManager, "backManager");
    }

    public void tickSameDimensionTasks() {
        cooldowns.tick();
        tickTasks(true);
    }

    public void tickCrossDimensionTasks() {
        tickTasks(false);
    }

    private void tickTasks(boolean sameDimension) {
        // Every task ticked in this pass, pending or finished, gets its callbacks dispatched after
        // the loop, so a callback that requests or cancels a teleport does not change the map
        // while it is being iterated.
        List<TeleportTask> callbackTasks = new ArrayList<>();
        Iterator<Map.Entry<UUID, TeleportTask>> iterator = tasks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, TeleportTask> entry = iterator.next();
            UUID playerId = entry.getKey();
            TeleportTask task = entry.getValue();
            if (task.isSameDimensionTransfer() != sameDimension) continue;
            TeleportTask.TickResult result = tickTask(playerId, task);
            callbackTasks.add(task);
            if (result == TeleportTask.TickResult.PENDING) continue;
            // Removed before finishSuccessfulTick so the finished task no longer counts as pending
            // when cooldown and back position are recorded.
            iterator.remove();
            finishSuccessfulTick(playerId, task, result);
        }
        dispatchCallbacks(callbackTasks);
    }

    public boolean isOnCooldown(UUID playerId, TeleportSource source) {
        // The third argument is true only when the shareTeleportCooldowns setting is on and the
        // source is not SYSTEM.
        return cooldowns.isActive(
                playerId,
                source,
                EztpConfig.shareTeleportCooldowns && source != TeleportSource.SYSTEM);
    }

    public int getCooldownRemainingSeconds(UUID playerId, TeleportSource source) {
        // Rounded up to whole seconds by ticksToSeconds.
        return ticksToSeconds(cooldowns.getRemainingTicks(
                playerId,
                source,
                EztpConfig.shareTeleportCooldowns && source != TeleportSource.SYSTEM));
    }

    public void cancelTeleport(UUID playerId) {
        TeleportTask task = tasks.remove(playerId);
        if (task != null) task.cancel(false);
        requestIds.remove(playerId);
    }

    /**
     * Does nothing unless cancelTeleportOnDamage is enabled and the task reports it is still
     * waiting. The task is removed from both maps before fail runs, so its failure callbacks
     * already see no pending teleport.
     */
    public void cancelTeleportForDamage(UUID playerId) {
        if (!EztpConfig.cancelTeleportOnDamage) return;
        TeleportTask task = tasks.get(playerId);
        if (task != null && task.isWaitingWhenDamaged()) {
            tasks.remove(playerId);
            requestIds.remove(playerId);
            task.fail(TeleportOperation.FailureReason.PLAYER_DAMAGED);
        }
    }

    /**
     * Public so callers can claim a request id before building a task; the returned id is what
     * isCurrentRequest later checks.
     */
    public long replacePendingTeleport(UUID playerId) {
        TeleportTask previousTask = tasks.remove(playerId);
        if (previousTask != null) previousTask.cancel(false);
        long requestId = nextRequestId();
        requestIds.put(playerId, requestId);
        return requestId;
    }

    public boolean isCurrentRequest(UUID playerId, long requestId) {
        Long current = requestIds.get(playerId);
        return current != null && current == requestId;
    }

    /**
     * Earlier tasks are cancelled silently, and the back manager is dropped, so setBackManager
     * must be called again before back positions are recorded.
     */
    public void reset() {
        for (TeleportTask task : tasks.values()) task.cancel(false);
        tasks.clear();
        cooldowns.clear();
        requestIds.clear();
        nextRequestId = 0L;
        backManager = null;
    }

    private TeleportTask.TickResult tickTask(UUID playerId, TeleportTask task) {
        // The cooldown is checked again on every tick; failDeferred leaves the callbacks to the
        // dispatch after the loop.
        if (!task.shouldBypassCooldown() && isOnCooldown(playerId, task.getSource())) {
            task.failDeferred(TeleportOperation.FailureReason.COOLDOWN);
            return TeleportTask.TickResult.FINISHED;
        }
        return task.tick();
    }

    private void finishSuccessfulTick(UUID playerId, TeleportTask task, TeleportTask.TickResult result) {
        // Only SUCCEEDED counts: the cooldown starts when the teleport completes, not when it was
        // requested.
        if (result != TeleportTask.TickResult.SUCCEEDED) return;
        if (backManager != null && recordsBackPosition(task.getSource())) {
            backManager.recordSuccessfulTeleport(playerId, task.getOrigin(), task.getSource());
        }
        if (task.getCooldownTicks() > 0L) {
            cooldowns.start(playerId, task.getSource(), task.getCooldownTicks());
        }
    }

    private void dispatchCallbacks(List<TeleportTask> callbackTasks) {
        for (TeleportTask task : callbackTasks) {
            // Exceptions are logged per task so one failing callback does not stop the others.
            try {
                task.dispatchCallbacks();
            } catch (RuntimeException exception) {
                LOGGER.error("Failed to notify callbacks for {} teleport", task.getSource(), exception);
            }
        }
    }

    static long secondsToTicks(int seconds) {
        // Negative input clamps to 0; for example 5 seconds gives 100 ticks.
        return Math.max(0L, seconds) * TICKS_PER_SECOND;
    }

    static int ticksToSeconds(long ticks) {
        // Rounds up: 21 ticks gives (21 + 19) / 20 = 2 seconds, 20 ticks gives 1, and 0 or
        // negative gives 0.
        long seconds = (Math.max(0L, ticks) + TICKS_PER_SECOND - 1L) / TICKS_PER_SECOND;
        return (int) Math.min(Integer.MAX_VALUE, seconds);
    }

    static boolean recordsBackPosition(TeleportSource source) {
        // Every source except SYSTEM leaves a back position.
        return source != TeleportSource.SYSTEM;
    }

    private long nextRequestId() {
        nextRequestId += 1L;
        // Skips 0 if the counter wraps around.
        if (nextRequestId == 0L) nextRequestId = 1L;
        return nextRequestId;
    }

    /**
     * Policy built from plain values; it always allows cross-dimension teleports and bypasses the
     * cooldown when cooldownSeconds is zero or less.
     */
    private static final class FixedTeleportPolicy implements TeleportPolicy {
        private final int delaySeconds;
        private final int cooldownSeconds;
        private final boolean cancelOnMovement;

        private FixedTeleportPolicy(int delaySeconds, int cooldownSeconds, boolean cancelOnMovement) {
            this.delaySeconds = delaySeconds;
            this.cooldownSeconds = cooldownSeconds;
            this.cancelOnMovement = cancelOnMovement;
        }

        @Override
        public int getDelaySeconds() {
            return delaySeconds;
        }

        @Override
        public int getCooldownSeconds() {
            return cooldownSeconds;
        }

        @Override
        public boolean shouldBypassCooldown() {
            return cooldownSeconds <= 0;
        }

        @Override
        public boolean shouldCancelOnMovement() {
            return cancelOnMovement;
        }

        @Override
        public boolean canTeleportAcrossDimensions() {
            return true;
        }
    }
}
