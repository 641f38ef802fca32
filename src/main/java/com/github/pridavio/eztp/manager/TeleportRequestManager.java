/*
 * Keeps player-to-player teleport requests: each requester has at most one outgoing request,
 * stored both by requester and under its target in insertion order. The two maps must stay in
 * step, so removals go through removeOutgoing and removeIncoming or remove the exact request
 * object. tick advances a private tick counter, expires requests whose expiry tick has been
 * reached, and counts down per-requester send cooldowns, so expiry and cooldowns depend on tick
 * being called. Selection reports the outcome of looking up a target's incoming requests.
 */
package com.github.pridavio.eztp.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public final class TeleportRequestManager {
    public enum SelectionStatus { FOUND, NONE, MULTIPLE }
    public enum SubmitStatus { SUBMITTED, TARGET_FULL, RATE_LIMITED }

    /**
     * getRequest throws unless the status is FOUND.
     */
    public static final class Selection {
        private final SelectionStatus status;
        private final TeleportRequest request;
        private final List<String> requesterNames;

        private Selection(
                SelectionStatus status,
                TeleportRequest request,
                List<String> requesterNames) {
            this.status = status;
            this.request = request;
            this.requesterNames = requesterNames;
        }

        public SelectionStatus getStatus() {
            return status;
        }

        public TeleportRequest getRequest() {
            if (request == null) throw new IllegalStateException("Selection has no teleport request");
            return request;
        }

        public List<String> getRequesterNames() {
            return requesterNames;
        }
    }

    private final Map<UUID, TeleportRequest> outgoingByRequester = new HashMap<>();
    private final Map<UUID, LinkedHashMap<UUID, TeleportRequest>> incomingByTarget = new HashMap<>();
    private final Map<UUID, Long> requestCooldowns = new HashMap<>();
    private long currentTick;

    /**
     * With a send cooldown of 0, the call also clears any existing cooldown for the requester; it
     * returns true only for SUBMITTED.
     */
    public boolean submit(
            UUID requesterId,
            String requesterName,
            UUID targetId,
            String targetName,
            TeleportRequest.Type type,
            int expirationSeconds,
            int maximumIncomingRequests) {
        return submit(
                requesterId,
                requesterName,
                targetId,
                targetName,
                type,
                expirationSeconds,
                maximumIncomingRequests,
                0) == SubmitStatus.SUBMITTED;
    }

    public SubmitStatus submit(
            UUID requesterId,
            String requesterName,
            UUID targetId,
            String targetName,
            TeleportRequest.Type type,
            int expirationSeconds,
            int maximumIncomingRequests,
            int sendCooldownSeconds) {
        Objects.requireNonNull(requesterId, "requesterId");
        Objects.requireNonNull(requesterName, "requesterName");
        Objects.requireNonNull(targetId, "targetId");
        Objects.requireNonNull(targetName, "targetName");
        Objects.requireNonNull(type, "type");
        // A request to oneself throws rather than returning a status.
        if (requesterId.equals(targetId)) {
            throw new IllegalArgumentException("A player cannot request teleport to themselves");
        }

        // A cooldown of zero or less skips the rate check and clears any stored cooldown.
        if (sendCooldownSeconds <= 0) {
            requestCooldowns.remove(requesterId);
        } else if (getRequestCooldownRemainingTicks(requesterId) > 0L) {
            return SubmitStatus.RATE_LIMITED;
        }

        LinkedHashMap<UUID, TeleportRequest> targetRequests = incomingByTarget.get(targetId);
        // Sending again to the same target replaces the old request and is not refused by the
        // limit.
        boolean alreadyTargetsPlayer = targetRequests != null && targetRequests.containsKey(requesterId);
        // A limit of 0 or less is treated as 1.
        int maximum = Math.max(1, maximumIncomingRequests);
        if (!alreadyTargetsPlayer && targetRequests != null && targetRequests.size() >= maximum) {
            return SubmitStatus.TARGET_FULL;
        }

        // Any earlier outgoing request from this requester, to any target, is dropped.
        removeOutgoing(requesterId);
        long lifetimeTicks = TeleportManager.secondsToTicks(expirationSeconds);
        // Expiry is currentTick plus at least one tick, capped at Long.MAX_VALUE; for example at
        // tick 100, 30 seconds gives 700, and 0 seconds gives 101, which expires on the next tick.
        TeleportRequest request = new TeleportRequest(
                requesterId,
                requesterName,
                targetId,
                targetName,
                type,
                saturatingAdd(currentTick, Math.max(1L, lifetimeTicks)));
        outgoingByRequester.put(requesterId, request);
        // A replaced request was removed above, so it is added again at the end of the target's
        // order.
        incomingByTarget.computeIfAbsent(targetId, ignored -> new LinkedHashMap<>())
                .put(requesterId, request);
        long cooldownTicks = TeleportManager.secondsToTicks(sendCooldownSeconds);
        // The cooldown starts only after a successful submit.
        if (cooldownTicks > 0L) {
            requestCooldowns.put(requesterId, cooldownTicks);
        }
        return SubmitStatus.SUBMITTED;
    }

    public int getRequestCooldownRemainingSeconds(UUID requesterId) {
        return TeleportManager.ticksToSeconds(getRequestCooldownRemainingTicks(requesterId));
    }

    /**
     * With a name, the first request whose requester name matches ignoring case is FOUND,
     * otherwise NONE with all names. Without a name, a single request is FOUND and several give
     * MULTIPLE with their names.
     */
    public Selection selectIncoming(UUID targetId, String requesterName) {
        LinkedHashMap<UUID, TeleportRequest> requests = incomingByTarget.get(targetId);
        if (requests == null || requests.isEmpty()) {
            return new Selection(SelectionStatus.NONE, null, Collections.emptyList());
        }
        if (requesterName != null) {
            for (TeleportRequest request : requests.values()) {
                if (request.getRequesterName().equalsIgnoreCase(requesterName)) {
                    return found(request);
                }
            }
            return new Selection(SelectionStatus.NONE, null, requesterNames(requests));
        }
        if (requests.size() == 1) return found(requests.values().iterator().next());
        return new Selection(SelectionStatus.MULTIPLE, null, requesterNames(requests));
    }

    public List<String> getRequesterNames(UUID targetId) {
        LinkedHashMap<UUID, TeleportRequest> requests = incomingByTarget.get(targetId);
        return requests == null ? Collections.emptyList() : requesterNames(requests);
    }

    public TeleportRequest getOutgoing(UUID requesterId) {
        return outgoingByRequester.get(requesterId);
    }

    public TeleportRequest cancelOutgoing(UUID requesterId) {
        TeleportRequest request = outgoingByRequester.get(requesterId);
        if (request != null) removeOutgoing(requesterId);
        return request;
    }

    public boolean remove(TeleportRequest request) {
        TeleportRequest current = outgoingByRequester.get(request.getRequesterId());
        // Identity check, so a request that was replaced or has expired cannot remove a newer one.
        if (current != request) return false;
        removeOutgoing(request.getRequesterId());
        return true;
    }

    /**
     * Drops the player's outgoing request and every request aimed at them.
     */
    public void cancelAll(UUID playerId) {
        removeOutgoing(playerId);
        LinkedHashMap<UUID, TeleportRequest> incoming = incomingByTarget.remove(playerId);
        if (incoming == null) return;
        for (TeleportRequest request : incoming.values()) {
            // Two-argument remove clears a requester's entry only if it still maps to this
            // request.
            outgoingByRequester.remove(request.getRequesterId(), request);
        }
    }

    public void tick() {
        // The counter stops at Long.MAX_VALUE instead of wrapping; a request expires once its
        // expiry tick is at or below it.
        if (currentTick < Long.MAX_VALUE) currentTick += 1L;
        Iterator<Map.Entry<UUID, TeleportRequest>> iterator = outgoingByRequester.entrySet().iterator();
        while (iterator.hasNext()) {
            TeleportRequest request = iterator.next().getValue();
            if (request.getExpiresAtTick() > currentTick) continue;
            iterator.remove();
            removeIncoming(request);
        }
        tickRequestCooldowns();
    }

    public void reset() {
        outgoingByRequester.clear();
        incomingByTarget.clear();
        requestCooldowns.clear();
        currentTick = 0L;
    }

    private long getRequestCooldownRemainingTicks(UUID requesterId) {
        Long ticks = requestCooldowns.get(requesterId);
        return ticks == null ? 0L : ticks;
    }

    private void tickRequestCooldowns() {
        Iterator<Map.Entry<UUID, Long>> iterator = requestCooldowns.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Long> cooldown = iterator.next();
            // Each tick takes one off; a stored 40 is removed on the 40th tick.
            long remainingTicks = cooldown.getValue() - 1L;
            if (remainingTicks <= 0L) {
                iterator.remove();
            } else {
                cooldown.setValue(remainingTicks);
            }
        }
    }

    private void removeOutgoing(UUID requesterId) {
        TeleportRequest previous = outgoingByRequester.remove(requesterId);
        if (previous != null) removeIncoming(previous);
    }

    private void removeIncoming(TeleportRequest request) {
        LinkedHashMap<UUID, TeleportRequest> requests = incomingByTarget.get(request.getTargetId());
        if (requests == null) return;
        // Two-argument remove keeps a newer request from the same requester.
        requests.remove(request.getRequesterId(), request);
        // Empty maps are dropped so lookups report NONE with no names.
        if (requests.isEmpty()) incomingByTarget.remove(request.getTargetId());
    }

    private static Selection found(TeleportRequest request) {
        return new Selection(
                SelectionStatus.FOUND,
                request,
                Collections.singletonList(request.getRequesterName()));
    }

    private static List<String> requesterNames(LinkedHashMap<UUID, TeleportRequest> requests) {
        List<String> names = new ArrayList<>();
        for (TeleportRequest request : requests.values()) names.add(request.getRequesterName());
        // Callers get a read-only copy in request order.
        return Collections.unmodifiableList(names);
    }

    private static long saturatingAdd(long value, long increment) {
        // For example, value Long.MAX_VALUE - 5 plus 10 returns Long.MAX_VALUE.
        if (Long.MAX_VALUE - value < increment) return Long.MAX_VALUE;
        return value + increment;
    }
}
