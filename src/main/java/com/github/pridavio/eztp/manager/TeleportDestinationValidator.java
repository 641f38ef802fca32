/*
 * Accepts a destination only if all three coordinates and both angles are finite, rejecting NaN
 * and infinities; a null destination throws.
 */
package com.github.pridavio.eztp.manager;

import com.github.pridavio.eztp.data.TeleportDestination;

import java.util.Objects;

final class TeleportDestinationValidator {

    private TeleportDestinationValidator() {
    }

    static boolean isValid(TeleportDestination destination) {
        Objects.requireNonNull(destination, "destination");
        return Double.isFinite(destination.getX())
            && Double.isFinite(destination.getY())
            && Double.isFinite(destination.getZ())
            && Float.isFinite(destination.getYaw())
            && Float.isFinite(destination.getPitch());
    }
}
