/*
 * Common view of a target location as a dimension id, a position and two facing angles.
 */
package com.github.pridavio.eztp.data;

public interface TeleportDestination {
    int getDimension();

    double getX();

    double getY();

    double getZ();

    float getYaw();

    float getPitch();
}
