/*
 * Per-request delay, cooldown, movement-cancel and cross-dimension settings read by
 * TeleportManager.
 */
package com.github.pridavio.eztp.manager;

public interface TeleportPolicy {
    int getDelaySeconds();
    int getCooldownSeconds();
    default boolean shouldBypassCooldown() {
        return getCooldownSeconds() <= 0;
    }
    boolean shouldCancelOnMovement();
    boolean canTeleportAcrossDimensions();
}
