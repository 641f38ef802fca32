/*
 * Holds a dimension, x/y/z coordinates and a yaw/pitch facing in final fields that the
 * package-private constructor sets once, and returns them through the TeleportDestination getters,
 * so each subclass is a fixed point that only classes in this package can create. Position defines
 * no equals or hashCode, so two instances compare by value only where a subclass overrides both.
 */
package com.github.pridavio.eztp.data;

/**
 * Immutable dimension, coordinates and facing shared by the saved and computed destinations.
 */
abstract class Position implements TeleportDestination {
    private final int dimension;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;

    Position(int dimension, double x, double y, double z, float yaw, float pitch) {
        this.dimension = dimension;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    @Override
    public int getDimension() {
        return dimension;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getZ() {
        return z;
    }

    @Override
    public float getYaw() {
        return yaw;
    }

    @Override
    public float getPitch() {
        return pitch;
    }
}
