package com.github.pridavio.eztp.data;

/**
 * A player's named home: its name, position and facing. Immutable.
 */
public final class Home extends Position {
    private final String name;

    public Home(String name, int dimension, double x, double y, double z, float yaw, float pitch) {
        super(dimension, x, y, z, yaw, pitch);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
