/*
 * Immutable pairing of a player's last BackPoint with a flag saying whether a death return is
 * available; equals and hashCode cover both fields, so two records with the same point but
 * different flags are unequal.
 */
package com.github.pridavio.eztp.data;

import java.util.Objects;

public final class BackRecord {
    private final BackPoint point;
    private final boolean deathReturnAvailable;

    public BackRecord(BackPoint point, boolean deathReturnAvailable) {
        // Rejecting null here guarantees getPoint never returns null, which BackNbtCodec.write
        // relies on when it dereferences the point.
        this.point = Objects.requireNonNull(point, "point");
        this.deathReturnAvailable = deathReturnAvailable;
    }

    public BackPoint getPoint() {
        return this.point;
    }

    public boolean isDeathReturnAvailable() {
        return this.deathReturnAvailable;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BackRecord)) {
            return false;
        }

        BackRecord record = (BackRecord) other;
        return this.deathReturnAvailable == record.deathReturnAvailable && this.point.equals(record.point);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.point, this.deathReturnAvailable);
    }

}
