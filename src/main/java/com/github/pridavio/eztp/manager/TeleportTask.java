/*
 * Runs one delayed teleport for one player, driven by tick() until it returns SUCCEEDED or
 * FINISHED. The constructor takes a snapshot of the player's position, rotation and dimension.
 * tick() uses that snapshot to spot movement and dimension changes, counts ticks against the
 * policy delay, buffers countdown seconds, and then dismounts, validates and moves the player.
 * Outcomes are recorded on the TeleportOperation through deferred calls. tick() never invokes
 * callbacks itself; dispatchCallbacks() later delivers the buffered countdown and terminal
 * callbacks. The same snapshot supplies getOrigin().
 */
package com.github.pridavio.eztp.manager;

import com.github.pridavio.eztp.data.BackPoint;
import com.github.pridavio.eztp.data.TeleportDestination;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;

/**
 * A pending teleport that waits out the policy delay and then moves the player to the
 * destination.
 */
final class TeleportTask {
    /**
     * Divisor for ticksToSeconds(), which rounds partial seconds up.
     */
    private static final int TICKS_PER_SECOND = 20;
    /**
     * Compared against the squared distance in hasMoved(), which avoids a square root. Only
     * movement farther than 0.1 blocks in a straight line counts.
     */
    private static final double MOVEMENT_TOLERANCE_SQUARED = 0.01D;

    /**
     * PENDING means tick() must be called again. SUCCEEDED and FINISHED both end the task, and
     * FINISHED covers every failure and cancellation path.
     */
    enum TickResult {
        PENDING,
        SUCCEEDED,
        FINISHED
    }

    private final EntityPlayerMP player;
    private final TeleportDestination destination;
    private final TeleportOperation operation;
    private final TeleportPolicy policy;
    private final TeleportSource source;
    private final TeleportEffects effects;
    /**
     * Taken once at construction and never updated, so movement is measured from the starting
     * point, not from the previous tick.
     */
    private final double startX;
    private final double startY;
    private final double startZ;
    private final float startYaw;
    private final float startPitch;
    private final int startDimension;
    /**
     * Counts the calls that got past the liveness, dimension and movement checks. tick() compares
     * it with the delay in ticks.
     */
    private long elapsedTicks;
    /**
     * Remaining-second value last seen by reportCountdown(), or -1 before the first one, so
     * repeated values within the same second are skipped.
     */
    private int lastCountdownSecond = -1;
    /** Countdown second waiting to be reported by dispatchCallbacks(), or -1 if none. */
    private int pendingCountdownSecond = -1;
    /** True after the player was dismounted and the teleport was put off by one tick. */
    private boolean waitingForDismount;

    TeleportTask(EntityPlayerMP player, TeleportDestination destination,
                 TeleportOperation operation, TeleportPolicy policy, TeleportSource source,
                 TeleportEffects effects) {
        this.player = player;
        this.destination = destination;
        this.operation = operation;
        this.policy = policy;
        this.source = source;
        this.effects = effects;
        this.startX = player.field_70165_t;
        this.startY = player.field_70163_u;
        this.startZ = player.field_70161_v;
        this.startYaw = player.field_70177_z;
        this.startPitch = player.field_70125_A;
        this.startDimension = player.field_71093_bK;
    }

    /**
     * Checks run in a fixed order: liveness, dimension change, movement, then the delay. The
     * cross-dimension permission, destination world and riding state are checked only after the
     * delay has elapsed.
     */
    TickResult tick() {
        if (!player.func_70089_S() || player.field_71135_a == null) {
            operation.failDeferred(TeleportOperation.FailureReason.PLAYER_UNAVAILABLE);
            return TickResult.FINISHED;
        }
        if (player.field_71093_bK != startDimension) {
            operation.failDeferred(TeleportOperation.FailureReason.PLAYER_CHANGED_DIMENSION);
            return TickResult.FINISHED;
        }
        // Skipped once a dismount is pending, so the dismount tick cannot cause a movement
        // cancellation.
        if (!waitingForDismount && policy.shouldCancelOnMovement() && hasMoved()) {
            operation.cancelDeferred(true);
            return TickResult.FINISHED;
        }

        // Incremented before the comparison, so the first call counts as tick 1. If delayTicks is
        // 60, calls 1 to 59 return PENDING and the 60th goes on; a delay of 0 goes on at the first
        // call.
        elapsedTicks++;
        long delayTicks = TeleportManager.secondsToTicks(policy.getDelaySeconds());
        // Also runs on the final tick, where remaining ticks are zero and nothing is queued.
        reportCountdown(delayTicks);

        if (elapsedTicks < delayTicks) {
            return TickResult.PENDING;
        }

        // Reject before dismounting the player.
        if (player.field_71093_bK != destination.getDimension()
                && !policy.canTeleportAcrossDimensions()) {
            operation.failDeferred(TeleportOperation.FailureReason.CROSS_DIMENSION_DENIED);
            return TickResult.FINISHED;
        }

        // Resolved before the riding checks, so an unavailable destination fails without
        // dismounting the player.
        WorldServer destinationWorld = resolveDestinationWorld();
        if (destinationWorld == null) {
            operation.failDeferred(TeleportOperation.FailureReason.DESTINATION_UNAVAILABLE);
            return TickResult.FINISHED;
        }
        // Still riding one tick after dismounting: give up.
        if (waitingForDismount && player.func_184218_aH()) {
            operation.failDeferred(TeleportOperation.FailureReason.CANNOT_DISMOUNT);
            return TickResult.FINISHED;
        }
        // Dismount now and teleport on the next tick.
        if (!waitingForDismount && player.func_184218_aH()) {
            player.func_184210_p();
            waitingForDismount = true;
            return TickResult.PENDING;
        }

        TeleportOperation.FailureReason teleportFailure = teleport(destinationWorld);
        if (teleportFailure != null) {
            operation.failDeferred(teleportFailure);
            return TickResult.FINISHED;
        }

        // Success is the only path that returns SUCCEEDED.
        operation.succeedDeferred();
        return TickResult.SUCCEEDED;
    }

    long getCooldownTicks() {
        // Read from the policy at call time rather than fixed at construction.
        return TeleportManager.secondsToTicks(policy.getCooldownSeconds());
    }

    boolean shouldBypassCooldown() {
        return policy.shouldBypassCooldown();
    }

    TeleportSource getSource() {
        return source;
    }

    boolean isSameDimensionTransfer() {
        return isSameDimensionTransfer(startDimension, destination.getDimension());
    }

    static boolean isSameDimensionTransfer(int startDimension, int destinationDimension) {
        return startDimension == destinationDimension;
    }

    BackPoint getOrigin() {
        // Built from the construction snapshot, so it is where the player stood when the task was
        // created, whatever happened since.
        return new BackPoint(startDimension, startX, startY, startZ, startYaw, startPitch);
    }

    void cancel(boolean notify) {
        operation.cancel(notify);
    }

    void fail(TeleportOperation.FailureReason reason) {
        operation.fail(reason);
    }

    void failDeferred(TeleportOperation.FailureReason reason) {
        operation.failDeferred(reason);
    }

    /**
     * Delivers the buffered countdown and terminal callbacks.
     *
     * @throws RuntimeException after all buffered callbacks have been attempted
     */
    void dispatchCallbacks() {
        // Both buffered callbacks are always attempted. The first exception is rethrown, with any
        // later one attached as suppressed.
        RuntimeException callbackFailure = null;
        if (pendingCountdownSecond >= 0) {
            int countdownSecond = pendingCountdownSecond;
            // Cleared before the call, so a countdown callback that throws is not delivered again
            // on the next dispatch.
            pendingCountdownSecond = -1;
            try {
                operation.reportCountdown(countdownSecond);
            } catch (RuntimeException exception) {
                callbackFailure = exception;
            }
        }
        // Attempted even when the countdown callback threw.
        try {
            operation.dispatchTerminalCallbacks();
        } catch (RuntimeException exception) {
            if (callbackFailure == null) {
                callbackFailure = exception;
            } else {
                // Keep both failures.
                callbackFailure.addSuppressed(exception);
            }
        }
        if (callbackFailure != null) {
            throw callbackFailure;
        }
    }

    /**
     * Returns whether the task is still within its delay, so that damage may cancel it.
     */
    boolean isWaitingWhenDamaged() {
        // Once elapsedTicks reaches the delay, including while waiting for a dismount, the task is
        // outside the window. With a 60-tick delay, 59 elapsed ticks is inside and 60 is not.
        return isDamageCancellationWindow(elapsedTicks, policy.getDelaySeconds());
    }

    static boolean isDamageCancellationWindow(long elapsedTicks, int delaySeconds) {
        return elapsedTicks < TeleportManager.secondsToTicks(delaySeconds);
    }

    /**
     * Only position counts; turning changes yaw and pitch but not this distance. A move of 0.05 on
     * both X and Z gives 0.005, and exactly 0.1 on X gives 0.01; neither is greater than the
     * tolerance.
     */
    private boolean hasMoved() {
        double deltaX = player.field_70165_t - startX;
        double deltaY = player.field_70163_u - startY;
        double deltaZ = player.field_70161_v - startZ;
        return deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ > MOVEMENT_TOLERANCE_SQUARED;
    }

    /**
     * With a 200-tick delay, the first call has 199 ticks left, which rounds up to 10 seconds and
     * is queued as the first report. 181 also gives 10 and is skipped. 180 gives 9, a milestone,
     * and is queued. Non-milestone seconds, such as 45, only update lastCountdownSecond.
     */
    private void reportCountdown(long delayTicks) {
        long remainingTicks = delayTicks - elapsedTicks;
        if (remainingTicks <= 0L) {
            return;
        }
        int remainingSeconds = ticksToSeconds(remainingTicks);
        if (remainingSeconds == lastCountdownSecond) {
            return;
        }
        boolean firstReport = lastCountdownSecond < 0;
        lastCountdownSecond = remainingSeconds;
        if (firstReport || isCountdownMilestone(remainingSeconds)) {
            // SYSTEM teleports get no countdown effect, but the second is still queued for the
            // callback.
            if (source != TeleportSource.SYSTEM) {
                effects.playCountdown(player, remainingSeconds);
            }
            // Reported later by dispatchCallbacks().
            pendingCountdownSecond = remainingSeconds;
        }
    }

    /**
     * Every second up to ten, every ten seconds up to one minute, every minute up to ten
     * minutes, every ten minutes up to one hour, and hourly above that.
     */
    static boolean isCountdownMilestone(int seconds) {
        if (seconds <= 10)   return true;
        if (seconds <= 60)   return seconds % 10 == 0;
        if (seconds <= 600)  return seconds % 60 == 0;
        if (seconds <= 3600) return seconds % 600 == 0;
        return seconds % 3600 == 0;
    }

    /**
     * Returns null when the validator rejects the destination, when there is no server, or when
     * the world lookup yields null. tick() reports all of these as DESTINATION_UNAVAILABLE.
     */
    private WorldServer resolveDestinationWorld() {
        if (!TeleportDestinationValidator.isValid(destination)) {
            return null;
        }
        MinecraftServer server = player.func_184102_h();
        if (server == null) {
            return null;
        }
        return server.func_71218_a(destination.getDimension());
    }

    /**
     * From the dimension change on, the entity returned by changeDimension is the one that gets
     * positioned. It must be an EntityPlayerMP in the destination dimension and world, or a
     * failure reason comes back before anything else is done. A null return means success.
     */
    private TeleportOperation.FailureReason teleport(WorldServer destinationWorld) {
        Entity destinationPlayer = player;
        if (player.field_71093_bK != destination.getDimension()) {
            destinationPlayer = player.changeDimension(
                    destination.getDimension(),
                    new ExactTeleporter(destination));
        }
        if (!(destinationPlayer instanceof EntityPlayerMP)) {
            return TeleportOperation.FailureReason.DESTINATION_UNAVAILABLE;
        }
        EntityPlayerMP teleportedPlayer = (EntityPlayerMP) destinationPlayer;
        if (teleportedPlayer.field_71093_bK != destination.getDimension()
                || teleportedPlayer.func_71121_q() != destinationWorld) {
            return TeleportOperation.FailureReason.DIMENSION_CHANGE_BLOCKED;
        }
        // Runs for both same-dimension and cross-dimension moves, so both end at the destination's
        // exact coordinates and rotation.
        teleportedPlayer.field_71135_a.func_147364_a(
                destination.getX(), destination.getY(), destination.getZ(),
                destination.getYaw(), destination.getPitch());
        teleportedPlayer.func_70034_d(destination.getYaw());
        // Clear vertical motion and put the player on the ground unless they are gliding.
        if (!teleportedPlayer.func_184613_cA()) {
            teleportedPlayer.field_70181_x = 0.0D;
            teleportedPlayer.field_70122_E = true;
        }
        // Matches the countdown rule: SYSTEM teleports play no arrival effect.
        if (source != TeleportSource.SYSTEM) {
            effects.playArrival(teleportedPlayer);
        }
        return null;
    }

    /**
     * Clamps negatives to zero, rounds up and caps at Integer.MAX_VALUE. 1 tick gives 1, 20 gives
     * 1, and 21 gives 2.
     */
    private static int ticksToSeconds(long ticks) {
        long seconds = (Math.max(0L, ticks) + TICKS_PER_SECOND - 1L) / TICKS_PER_SECOND;
        return (int) Math.min(Integer.MAX_VALUE, seconds);
    }
}
