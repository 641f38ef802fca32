package com.github.pridavio.eztp.data;

/**
 * The position and facing that /setspawn saved for the whole world.
 */
public final class SpawnPoint extends Position {
    public SpawnPoint(int dimension, double x, double y, double z, float yaw, float pitch) {
        super(dimension, x, y, z, yaw, pitch);
    }
}
