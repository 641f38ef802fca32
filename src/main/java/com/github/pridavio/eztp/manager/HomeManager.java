/*
 * Manages a player's named homes held in HomeStore. It saves homes under a limit given with each
 * call, picks one home for a teleport, deletes homes, and lists names in sorted order. selectHome
 * turns the stored map into a HomeSelection, so callers can report why no home was chosen.
 */
package com.github.pridavio.eztp.manager;

import com.github.pridavio.eztp.data.Home;
import com.github.pridavio.eztp.data.HomeStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public final class HomeManager {

    private final HomeStore store;

    public HomeManager(HomeStore store) {
        this.store = Objects.requireNonNull(store, "store");
    }

    public enum SaveResult {
        SAVED,
        UPDATED,
        LIMIT_REACHED
    }

    public SaveResult saveHome(UUID playerId, Home home, int maximumHomes) {
        Map<String, Home> homes = store.getHomes(playerId);
        boolean alreadyExists = homes.containsKey(home.getName());
        // The limit applies only to new names, so a player already at the limit can still
        // overwrite an existing home. Example with maximumHomes 3 and homes a, b and c: saving b
        // returns UPDATED, and saving d returns LIMIT_REACHED. A limit of 0 or less rejects every
        // new name.
        if (!alreadyExists && homes.size() >= maximumHomes) {
            return SaveResult.LIMIT_REACHED;
        }

        store.saveHome(playerId, home);
        return alreadyExists ? SaveResult.UPDATED : SaveResult.SAVED;
    }

    public HomeSelection selectHome(UUID playerId, String requestedName) {
        Map<String, Home> homes = store.getHomes(playerId);
        List<String> names = new ArrayList<>(homes.keySet());
        Collections.sort(names);

        // An explicit name is looked up even when the player has no homes, which gives NOT_FOUND
        // with an empty name list rather than NO_HOMES.
        if (requestedName != null) {
            Home home = homes.get(requestedName);
            return home == null ? HomeSelection.notFound(requestedName, names)
                    : HomeSelection.found(home, names);
        }

        if (homes.isEmpty()) {
            return HomeSelection.noHomes();
        }
        if (homes.size() > 1) {
            return HomeSelection.nameRequired(names);
        }

        // With exactly one home and no name given, that home is chosen without asking.
        return HomeSelection.found(homes.values().iterator().next(), names);
    }

    public boolean deleteHome(UUID playerId, String name) {
        return store.deleteHome(playerId, name);
    }

    public List<String> getHomeNames(UUID playerId) {
        List<String> names = new ArrayList<>(store.getHomes(playerId).keySet());
        Collections.sort(names);
        return names;
    }
}
