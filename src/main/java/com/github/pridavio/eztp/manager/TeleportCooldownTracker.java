/*
 * Tracks per-player cooldowns for each teleport source, counted in ticks. start sets or overwrites
 * a timer, and tick() lowers every timer by one, dropping expired ones and players with none left,
 * so the map holds only live cooldowns. Queries read a single source or, when shared, the longest
 * timer among all sources except SYSTEM. Remaining values only fall if tick() is called once per
 * game tick.
 */
package com.github.pridavio.eztp.manager;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

final class TeleportCooldownTracker {

    /**
     * Invariant: every stored value is positive and no player maps to an empty EnumMap.
     */
    private final Map<UUID, EnumMap<TeleportSource, Long>> cooldowns = new HashMap<>();

    void start(UUID playerId, TeleportSource source, long ticks) {
        // A zero or negative duration is ignored and leaves any existing cooldown for that source
        // untouched.
        if (ticks <= 0L) {
            return;
        }
        // put replaces an existing timer, so restarting can shorten a longer remaining cooldown.
        cooldowns
            .computeIfAbsent(playerId, ignored -> new EnumMap<>(TeleportSource.class))
            .put(source, ticks);
    }

    boolean isActive(UUID playerId, TeleportSource source) {
        return getRemainingTicks(playerId, source) > 0L;
    }

    boolean isActive(UUID playerId, TeleportSource source, boolean shareAcrossSources) {
        return getRemainingTicks(playerId, source, shareAcrossSources) > 0L;
    }

    long getRemainingTicks(UUID playerId, TeleportSource source) {
        return getRemainingTicks(playerId, source, false);
    }

    long getRemainingTicks(UUID playerId, TeleportSource source, boolean shareAcrossSources) {
        EnumMap<TeleportSource, Long> playerCooldowns = cooldowns.get(playerId);
        if (playerCooldowns == null) {
            return 0L;
        }
        // In shared mode the passed source is ignored; for example, one source at 40 and SYSTEM at
        // 100 gives 40.
        if (shareAcrossSources) {
            long longestRemaining = 0L;
            for (Map.Entry<TeleportSource, Long> entry : playerCooldowns.entrySet()) {
                if (entry.getKey() == TeleportSource.SYSTEM) {
                    continue;
                }
                longestRemaining = Math.max(longestRemaining, entry.getValue());
            }
            return longestRemaining;
        }
        Long ticks = playerCooldowns.get(source);
        return ticks == null ? 0L : ticks;
    }

    void tick() {
        Iterator<EnumMap<TeleportSource, Long>> players = cooldowns.values().iterator();
        while (players.hasNext()) {
            EnumMap<TeleportSource, Long> playerCooldowns = players.next();
            Iterator<Map.Entry<TeleportSource, Long>> timers = playerCooldowns.entrySet().iterator();
            while (timers.hasNext()) {
                Map.Entry<TeleportSource, Long> timer = timers.next();
                // A timer at 1 is removed on this tick, so it stops counting as active
                // immediately.
                long remainingTicks = timer.getValue() - 1L;
                if (remainingTicks <= 0L) {
                    timers.remove();
                } else {
                    timer.setValue(remainingTicks);
                }
            }
            // Removing emptied players keeps the invariant that a missing entry means no
            // cooldowns.
            if (playerCooldowns.isEmpty()) {
                players.remove();
            }
        }
    }

    void clear() {
        cooldowns.clear();
    }
}
