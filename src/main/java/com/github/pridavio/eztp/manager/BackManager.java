/*
 * Saves players' return points through BackStore as BackRecords, each holding a BackPoint and a
 * death-return flag. Deaths save the point with the flag set, and teleports save their origin with
 * the flag cleared, subject to EztpConfig.back.deathOnlyOnce and the TeleportSource. While
 * deathOnlyOnce is on, getBack hides a record whose flag is cleared.
 */
package com.github.pridavio.eztp.manager;

import com.github.pridavio.eztp.config.EztpConfig;
import com.github.pridavio.eztp.data.BackPoint;
import com.github.pridavio.eztp.data.BackRecord;
import com.github.pridavio.eztp.data.BackStore;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;

public final class BackManager {

    private final BackStore store;

    public BackManager(BackStore store) {
        this.store = Objects.requireNonNull(store, "store");
    }

    public Optional<BackPoint> getBack(UUID playerId) {
        Optional<BackRecord> back = store.getBack(Objects.requireNonNull(playerId, "playerId"));
        if (!back.isPresent()) {
            return Optional.empty();
        }
        if (EztpConfig.back.deathOnlyOnce && !back.get().isDeathReturnAvailable()) {
            return Optional.empty();
        }
        return Optional.of(back.get().getPoint());
    }

    public void recordDeath(EntityPlayerMP player) {
        Objects.requireNonNull(player, "player");
        recordDeath(player.func_110124_au(), capture(player));
    }

    public void recordDeath(UUID playerId, BackPoint point) {
        save(playerId, point, true);
    }

    public void recordSuccessfulTeleport(UUID playerId, BackPoint origin, TeleportSource source) {
        Objects.requireNonNull(playerId, "playerId");
        Objects.requireNonNull(origin, "origin");
        Objects.requireNonNull(source, "source");
        // SYSTEM teleports never change the stored return point.
        if (source == TeleportSource.SYSTEM) {
            return;
        }
        // A BACK teleport always saves its origin with a cleared flag, which is what uses up a
        // death return under deathOnlyOnce. For example, dying at P saves (P, true); going back
        // from Q saves (Q, false), which getBack then hides. Other sources save only when
        // deathOnlyOnce is off.
        if (source == TeleportSource.BACK || !EztpConfig.back.deathOnlyOnce) {
            save(playerId, origin, false);
        }
    }

    public void recordDirectTeleport(UUID playerId, BackPoint origin) {
        Objects.requireNonNull(playerId, "playerId");
        Objects.requireNonNull(origin, "origin");
        if (!EztpConfig.back.deathOnlyOnce) {
            save(playerId, origin, false);
        }
    }

    private void save(UUID playerId, BackPoint point, boolean deathReturnAvailable) {
        store.saveBack(Objects.requireNonNull(playerId, "playerId"),
                new BackRecord(Objects.requireNonNull(point, "point"),
                        deathReturnAvailable));
    }

    /**
     * Static, so callers can snapshot a player without a manager; it reads six player fields at
     * the moment of the call.
     */
    public static BackPoint capture(EntityPlayerMP player) {
        Objects.requireNonNull(player, "player");
        return new BackPoint(player.field_71093_bK, player.field_70165_t, player.field_70163_u,
                player.field_70161_v, player.field_70177_z, player.field_70125_A);
    }
}
