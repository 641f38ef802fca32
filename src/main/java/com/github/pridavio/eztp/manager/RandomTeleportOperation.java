/*
 * Single-use handle for an asynchronous random-teleport result. It starts PENDING and leaves that
 * state exactly once, through succeed, fail or cancel, which only the manager's package can call.
 * A callback registered before completion runs on completion, and one registered after runs
 * immediately. Cancellation runs no callback. Only one callback of each kind is kept, so
 * registering again replaces the earlier one.
 */
package com.github.pridavio.eztp.manager;

import com.github.pridavio.eztp.data.RandomTeleportPoint;

import java.util.Objects;
import java.util.function.Consumer;

public final class RandomTeleportOperation {
    public enum State { PENDING, SUCCEEDED, FAILED, CANCELLED }

    public enum FailureReason {
        DIMENSION_NOT_ALLOWED,
        NO_SAFE_LOCATION
    }

    private final int columnChecks;
    private final int maximumChunkAttempts;
    private State state = State.PENDING;
    private RandomTeleportPoint destination;
    private FailureReason failureReason;
    private Consumer<RandomTeleportPoint> successCallback;
    private Consumer<FailureReason> failureCallback;

    RandomTeleportOperation(int columnChecks, int maximumChunkAttempts) {
        this.columnChecks = columnChecks;
        this.maximumChunkAttempts = maximumChunkAttempts;
    }

    /**
     * Requires a non-null callback. It replaces any earlier success callback and runs right away
     * if the operation has already succeeded.
     */
    public RandomTeleportOperation onSuccess(Consumer<RandomTeleportPoint> callback) {
        this.successCallback = Objects.requireNonNull(callback, "callback");
        if (state == State.SUCCEEDED) {
            callback.accept(destination);
        }
        return this;
    }

    /**
     * Works like onSuccess: it replaces any earlier failure callback and runs immediately when the
     * state is already FAILED.
     */
    public RandomTeleportOperation onFailure(Consumer<FailureReason> callback) {
        this.failureCallback = Objects.requireNonNull(callback, "callback");
        if (state == State.FAILED) {
            callback.accept(failureReason);
        }
        return this;
    }

    public State getState() { return state; }
    public boolean isPending() { return state == State.PENDING; }
    public int getColumnChecks() { return columnChecks; }
    public int getMaximumChunkAttempts() { return maximumChunkAttempts; }

    /**
     * Only the first completion counts; succeed on an operation that is no longer pending stores
     * nothing and calls nothing.
     */
    void succeed(RandomTeleportPoint foundDestination) {
        if (!complete(State.SUCCEEDED)) return;
        this.destination = Objects.requireNonNull(foundDestination, "foundDestination");
        if (successCallback != null) successCallback.accept(destination);
    }

    void fail(FailureReason reason) {
        if (!complete(State.FAILED)) return;
        this.failureReason = Objects.requireNonNull(reason, "reason");
        if (failureCallback != null) failureCallback.accept(reason);
    }

    /**
     * Records no reason and calls neither callback, so listeners are not told about a
     * cancellation.
     */
    void cancel() {
        complete(State.CANCELLED);
    }

    // Moves out of PENDING once; later completions are ignored
    private boolean complete(State terminalState) {
        if (state != State.PENDING) return false;
        state = terminalState;
        return true;
    }
}
