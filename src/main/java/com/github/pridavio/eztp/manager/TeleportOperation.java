/*
 * Tracks one teleport from PENDING to exactly one terminal state; the first completion wins and
 * later ones are ignored. The manager either completes it and runs callbacks in one call, or uses
 * a deferred variant and calls dispatchTerminalCallbacks later. Callbacks registered after
 * dispatch run at once if they match the final state, and those for any other state are dropped.
 * Dispatch runs once, and callback exceptions are gathered and rethrown after all callbacks have
 * run.
 */
package com.github.pridavio.eztp.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

public final class TeleportOperation {
    public enum State {
        PENDING,
        SUCCEEDED,
        CANCELLED,
        FAILED
    }

    public enum FailureReason {
        COOLDOWN,
        CROSS_DIMENSION_DENIED,
        DIMENSION_CHANGE_BLOCKED,
        PLAYER_CHANGED_DIMENSION,
        PLAYER_DAMAGED,
        CANNOT_DISMOUNT,
        DESTINATION_UNAVAILABLE,
        PLAYER_UNAVAILABLE
    }

    private State state = State.PENDING;
    private FailureReason failureReason;
    private final List<Runnable> successCallbacks = new ArrayList<>();
    private final List<Runnable> cancellationCallbacks = new ArrayList<>();
    private final List<Consumer<FailureReason>> failureCallbacks = new ArrayList<>();
    private IntConsumer countdownCallback;
    private boolean cancellationNotificationEnabled = true;
    private boolean terminalCallbacksDispatched;

    public TeleportOperation onSuccess(Runnable callback) {
        Objects.requireNonNull(callback, "callback");
        // Runs at once only after dispatch. A deferred success not yet dispatched still queues,
        // and callbacks for other terminal states are dropped.
        if (state == State.SUCCEEDED && terminalCallbacksDispatched) {
            callback.run();
        } else if (state == State.PENDING || state == State.SUCCEEDED) {
            successCallbacks.add(callback);
        }
        return this;
    }

    public TeleportOperation onCancel(Runnable callback) {
        Objects.requireNonNull(callback, "callback");
        // A cancel made with notify false neither runs nor queues cancel callbacks.
        if (state == State.CANCELLED && cancellationNotificationEnabled && terminalCallbacksDispatched) {
            callback.run();
        } else if (state == State.PENDING
                || (state == State.CANCELLED && cancellationNotificationEnabled)) {
            cancellationCallbacks.add(callback);
        }
        return this;
    }

    public TeleportOperation onFailure(Consumer<FailureReason> callback) {
        Objects.requireNonNull(callback, "callback");
        if (state == State.FAILED && terminalCallbacksDispatched) {
            callback.accept(failureReason);
        } else if (state == State.PENDING || state == State.FAILED) {
            failureCallbacks.add(callback);
        }
        return this;
    }

    public TeleportOperation onCountdown(IntConsumer callback) {
        // Only one countdown callback is kept; a later call replaces it.
        countdownCallback = Objects.requireNonNull(callback, "callback");
        return this;
    }

    public State getState() {
        return state;
    }

    public boolean isPending() {
        return state == State.PENDING;
    }

    void reportCountdown(int remainingSeconds) {
        // Countdown reports are ignored once the operation has completed.
        if (state == State.PENDING && countdownCallback != null) {
            countdownCallback.accept(remainingSeconds);
        }
    }

    void succeed() {
        succeedDeferred();
        dispatchTerminalCallbacks();
    }

    void fail(FailureReason reason) {
        failDeferred(reason);
        dispatchTerminalCallbacks();
    }

    void cancel(boolean notify) {
        cancelDeferred(notify);
        dispatchTerminalCallbacks();
    }

    /**
     * Deferred variants change only the state; callbacks wait for dispatchTerminalCallbacks.
     */
    void succeedDeferred() {
        complete(State.SUCCEEDED);
    }

    void failDeferred(FailureReason reason) {
        // The null check runs before complete, so a null reason throws even when the operation has
        // already completed.
        FailureReason validatedReason = Objects.requireNonNull(reason, "reason");
        // The reason is stored only if this call completed the operation, so an earlier reason is
        // kept.
        if (complete(State.FAILED)) failureReason = validatedReason;
    }

    void cancelDeferred(boolean notify) {
        if (!complete(State.CANCELLED)) return;
        // Only the first cancel decides whether cancel callbacks are notified.
        cancellationNotificationEnabled = notify;
    }

    void dispatchTerminalCallbacks() {
        if (state == State.PENDING || terminalCallbacksDispatched) {
            return;
        }
        // Set before callbacks run, so a nested dispatch returns at once and registrations made
        // from inside a callback run immediately.
        terminalCallbacksDispatched = true;
        List<Runnable> successes = new ArrayList<>(successCallbacks);
        List<Runnable> cancellations = cancellationNotificationEnabled
                ? new ArrayList<>(cancellationCallbacks)
                : new ArrayList<>();
        List<Consumer<FailureReason>> failures = new ArrayList<>(failureCallbacks);
        // Lists are copied and cleared first, so callbacks registered during dispatch are not
        // added to them again.
        clearTerminalCallbacks();
        RuntimeException callbackFailure = null;
        if (state == State.SUCCEEDED) {
            callbackFailure = runCallbacks(successes, callbackFailure);
        } else if (state == State.CANCELLED) {
            callbackFailure = runCallbacks(cancellations, callbackFailure);
        } else if (state == State.FAILED) {
            for (Consumer<FailureReason> callback : failures) {
                try {
                    callback.accept(failureReason);
                } catch (RuntimeException exception) {
                    callbackFailure = collectFailure(callbackFailure, exception);
                }
            }
        }
        // The first exception is thrown, with later ones attached as suppressed.
        if (callbackFailure != null) throw callbackFailure;
    }

    private static RuntimeException runCallbacks(
            List<Runnable> callbacks,
            RuntimeException callbackFailure) {
        RuntimeException collectedFailure = callbackFailure;
        for (Runnable callback : callbacks) {
            try {
                callback.run();
            } catch (RuntimeException exception) {
                collectedFailure = collectFailure(collectedFailure, exception);
            }
        }
        return collectedFailure;
    }

    private static RuntimeException collectFailure(
            RuntimeException collectedFailure,
            RuntimeException exception) {
        if (collectedFailure == null) return exception;
        collectedFailure.addSuppressed(exception);
        return collectedFailure;
    }

    private void clearTerminalCallbacks() {
        successCallbacks.clear();
        cancellationCallbacks.clear();
        failureCallbacks.clear();
    }

    private boolean complete(State terminalState) {
        // Returns false when the operation is already terminal, which makes every completion after
        // the first a no-op.
        if (state != State.PENDING) return false;
        state = terminalState;
        return true;
    }
}
