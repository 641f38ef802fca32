package com.github.pridavio.eztp.data;

/**
 * A safe place that a /rtp search found.
 */
public final class RandomTeleportPoint extends Position {
    public RandomTeleportPoint(int dimension, double x, double y, double z, float yaw, float pitch) {
        super(dimension, x, y, z, yaw, pitch);
    }
}
