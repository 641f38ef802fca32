/*
 * Holds all of a world's teleport data in one WorldSavedData object: homes per player, back
 * records per player and a single spawn point. The store interfaces' methods read and change the
 * in-memory maps, and each successful change calls func_76185_a. func_76184_a replaces all
 * in-memory state from an NBT compound, and func_189551_b writes it back under the players, spawn
 * and back keys. Both methods hand each entry to the matching codec.
 */
package com.github.pridavio.eztp.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.storage.WorldSavedData;

public final class EztpData extends WorldSavedData implements BackStore, HomeStore, SpawnStore {

    public static final String DATA_NAME = "eztp_data";

    private static final String PLAYERS = "players";
    private static final String SPAWN = "spawn";
    private static final String BACK = "back";

    /**
     * Each inner map is keyed by home name, and deleteHome drops a player's inner map once it
     * becomes empty, so the outer map never keeps empty entries from deletions.
     */
    private final Map<UUID, Map<String, Home>> playerHomes = new HashMap<>();
    private final Map<UUID, BackRecord> playerBackRecords = new HashMap<>();
    /**
     * Null until a spawn is saved or loaded; getSpawn reports that state as an empty Optional.
     */
    private SpawnPoint spawnPoint;

    public EztpData() {
        super(DATA_NAME);
    }

    public EztpData(String name) {
        super(name);
    }

    @Override
    public Map<String, Home> getHomes(UUID playerId) {
        Map<String, Home> homes = playerHomes.get(playerId);
        if (homes == null || homes.isEmpty()) {
            return Collections.emptyMap();
        }

        // Copying into a TreeMap sorts the homes by name, so homes saved as b and then a iterate
        // as a, b. The unmodifiable wrapper stops callers from editing the stored map.
        return Collections.unmodifiableMap(new TreeMap<>(homes));
    }

    @Override
    public void saveHome(UUID playerId, Home home) {
        Map<String, Home> homes = playerHomes.get(playerId);
        if (homes == null) {
            homes = new HashMap<>();
            playerHomes.put(playerId, homes);
        }

        // Saving under an existing name replaces the earlier home.
        homes.put(home.getName(), home);
        this.func_76185_a();
    }

    @Override
    public boolean deleteHome(UUID playerId, String name) {
        Map<String, Home> homes = playerHomes.get(playerId);
        // Returns false both when the player has no homes and when no home has that name;
        // func_76185_a is reached only after an actual removal.
        if (homes == null || homes.remove(name) == null) {
            return false;
        }

        if (homes.isEmpty()) {
            playerHomes.remove(playerId);
        }

        this.func_76185_a();
        return true;
    }

    @Override
    public Optional<SpawnPoint> getSpawn() {
        return Optional.ofNullable(spawnPoint);
    }

    @Override
    public void saveSpawn(SpawnPoint spawn) {
        this.spawnPoint = spawn;
        this.func_76185_a();
    }

    @Override
    public Optional<BackRecord> getBack(UUID playerId) {
        return Optional.ofNullable(playerBackRecords.get(playerId));
    }

    @Override
    public void saveBack(UUID playerId, BackRecord record) {
        playerBackRecords.put(playerId, record);
        this.func_76185_a();
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        // Clearing first makes the loaded compound replace earlier state rather than merge into
        // it.
        playerHomes.clear();
        playerBackRecords.clear();
        spawnPoint = nbt.func_150297_b(SPAWN, 10) ? SpawnNbtCodec.read(nbt.func_74775_l(SPAWN)) : null;
        readBackPoints(nbt.func_74775_l(BACK));
        NBTTagCompound players = nbt.func_74775_l(PLAYERS);
        for (String rawPlayerId : players.func_150296_c()) {
            UUID playerId;
            try {
                // A player key that is not a valid UUID skips only that player, not the whole
                // load.
                playerId = UUID.fromString(rawPlayerId);
            } catch (IllegalArgumentException ignored) {
                continue;
            }

            NBTTagCompound homesNbt = players.func_74775_l(rawPlayerId);
            Map<String, Home> homes = new HashMap<>();
            for (String storedName : homesNbt.func_150296_c()) {
                // The compound's key, not its stored name field, becomes both the home's name and
                // its map key.
                Home home = HomeNbtCodec.read(storedName, homesNbt.func_74775_l(storedName));
                homes.put(storedName, home);
            }

            if (!homes.isEmpty()) {
                playerHomes.put(playerId, homes);
            }
        }
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound nbt) {
        NBTTagCompound players = new NBTTagCompound();
        // Homes are nested by UUID string and then by home name, which is the layout func_76184_a
        // reads back.
        for (Map.Entry<UUID, Map<String, Home>> playerEntry : playerHomes.entrySet()) {
            NBTTagCompound homesNbt = new NBTTagCompound();
            for (Map.Entry<String, Home> homeEntry : playerEntry.getValue().entrySet()) {
                homesNbt.func_74782_a(homeEntry.getKey(), HomeNbtCodec.write(homeEntry.getValue()));
            }

            players.func_74782_a(playerEntry.getKey().toString(), homesNbt);
        }

        nbt.func_74782_a(PLAYERS, players);
        if (spawnPoint != null) {
            nbt.func_74782_a(SPAWN, SpawnNbtCodec.write(spawnPoint));
        }

        if (!playerBackRecords.isEmpty()) {
            NBTTagCompound back = new NBTTagCompound();
            for (Map.Entry<UUID, BackRecord> entry : playerBackRecords.entrySet()) {
                back.func_74782_a(entry.getKey().toString(), BackNbtCodec.write(entry.getValue()));
            }

            nbt.func_74782_a(BACK, back);
        }

        return nbt;
    }

    private void readBackPoints(NBTTagCompound back) {
        for (String rawPlayerId : back.func_150296_c()) {
            try {
                UUID playerId = UUID.fromString(rawPlayerId);
                playerBackRecords.put(playerId, BackNbtCodec.read(back.func_74775_l(rawPlayerId)));
            } catch (IllegalArgumentException ignored) {
                // skip entries whose key is not a valid UUID
            }
        }
    }
}
