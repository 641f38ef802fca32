package com.github.pridavio.eztp.data;

/**
 * Where an accepted teleport request takes the moving player.
 */
public final class PlayerTeleportPoint extends Position {
    public PlayerTeleportPoint(int dimension, double x, double y, double z, float yaw, float pitch) {
        super(dimension, x, y, z, yaw, pitch);
    }
}
