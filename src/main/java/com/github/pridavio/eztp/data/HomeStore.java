/*
 * Per-player contract, keyed by UUID, for homes; deleteHome reports whether a home was actually
 * removed.
 */
package com.github.pridavio.eztp.data;

import java.util.Map;
import java.util.UUID;

public interface HomeStore {
    Map<String, Home> getHomes(UUID playerId);

    void saveHome(UUID playerId, Home home);

    boolean deleteHome(UUID playerId, String name);
}
