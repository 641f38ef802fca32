package com.github.pridavio.eztp.data;

import java.util.Objects;

/**
 * A position and facing to return to with /back. Equal when all six values are, as BackRecord's
 * equals and hashCode need.
 */
public final class BackPoint extends Position {
    public BackPoint(int dimension, double x, double y, double z, float yaw, float pitch) {
        super(dimension, x, y, z, yaw, pitch);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BackPoint)) {
            return false;
        }

        BackPoint point = (BackPoint) other;
        return getDimension() == point.getDimension()
                && Double.compare(getX(), point.getX()) == 0
                && Double.compare(getY(), point.getY()) == 0
                && Double.compare(getZ(), point.getZ()) == 0
                && Float.compare(getYaw(), point.getYaw()) == 0
                && Float.compare(getPitch(), point.getPitch()) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getDimension(), getX(), getY(), getZ(), getYaw(), getPitch());
    }
}
