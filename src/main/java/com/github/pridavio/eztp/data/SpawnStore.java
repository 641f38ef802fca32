/*
 * Contract for reading and replacing one spawn point, with absence reported as an empty Optional.
 */
package com.github.pridavio.eztp.data;

import java.util.Optional;

public interface SpawnStore {
    Optional<SpawnPoint> getSpawn();

    void saveSpawn(SpawnPoint spawn);
}
