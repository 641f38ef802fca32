package com.github.pridavio.eztp.manager;

import java.util.UUID;

/**
 * One pending /tpa or /tpahere request, as TeleportRequestManager.submit builds it. Immutable;
 * the manager compares requests by identity.
 */
public final class TeleportRequest {
    /**
     * TO_TARGET moves the requester to the target; TARGET_TO_REQUESTER moves the target to the
     * requester.
     */
    public enum Type {
        TO_TARGET,
        TARGET_TO_REQUESTER
    }

    private final UUID requesterId;
    private final String requesterName;
    private final UUID targetId;
    private final String targetName;
    private final Type type;
    private final long expiresAtTick;

    TeleportRequest(UUID requesterId, String requesterName, UUID targetId, String targetName, Type type,
            long expiresAtTick) {
        this.requesterId = requesterId;
        this.requesterName = requesterName;
        this.targetId = targetId;
        this.targetName = targetName;
        this.type = type;
        this.expiresAtTick = expiresAtTick;
    }

    public UUID getRequesterId() {
        return requesterId;
    }

    public String getRequesterName() {
        return requesterName;
    }

    public UUID getTargetId() {
        return targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public Type getType() {
        return type;
    }

    /**
     * The request manager's tick on which the request expires.
     */
    public long getExpiresAtTick() {
        return expiresAtTick;
    }
}
