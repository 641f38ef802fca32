/*
 * Per-player contract, keyed by UUID, for looking up and saving back records.
 */
package com.github.pridavio.eztp.data;

import java.util.Optional;
import java.util.UUID;

public interface BackStore {
    Optional<BackRecord> getBack(UUID playerId);

    void saveBack(UUID playerId, BackRecord record);
}
