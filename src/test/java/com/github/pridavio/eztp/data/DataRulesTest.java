/*
 * Checks that EztpData survives a write and read through an NBTTagCompound, and how reading treats
 * existing content and bad keys. Data is saved, written with func_189551_b into a new compound,
 * and read into another instance with func_76184_a. describe flattens positions into strings, so
 * one assertion covers all six fields. The second test shows that reading replaces homes, spawn
 * and back records already held, and skips entries under "players" and "back" whose keys are not
 * UUIDs.
 */
package com.github.pridavio.eztp.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;

import org.junit.jupiter.api.Test;

class DataRulesTest {
    private static final UUID ALICE = UUID.randomUUID();
    private static final UUID BOB = UUID.randomUUID();
    /**
     * Fractional coordinates, negative values and dimension -1 show that no field loses sign or
     * precision. The boolean differs between the two records, so it is checked too.
     */
    private static final BackRecord DEATH = new BackRecord(new BackPoint(-1, 1.25D, 40.0D, -7.5D, 12.5F, -30.0F), true);
    private static final BackRecord ORDINARY = new BackRecord(new BackPoint(0, 9.0D, 70.0D, 9.0D, 0.0F, 5.0F), false);

    @Test
    void writtenDataReadsBackTheSame() {
        EztpData data = new EztpData();
        data.saveHome(ALICE, new Home("base", 0, 1.5D, 64.0D, -2.5D, 90.0F, 10.0F));
        data.saveHome(ALICE, new Home("Nether_2", -1, -100.25D, 33.0D, 8.75D, -45.5F, 0.5F));
        data.saveSpawn(new SpawnPoint(-1, 0.5D, 66.0D, -0.5D, 180.0F, 2.0F));
        data.saveBack(ALICE, DEATH);
        data.saveBack(BOB, ORDINARY);

        EztpData loaded = new EztpData(EztpData.DATA_NAME);
        loaded.func_76184_a(data.func_189551_b(new NBTTagCompound()));
        // The expected order, Nether_2 before base, reverses the save order and matches
        // case-sensitive string order, where 'N' sorts before 'b'.
        assertEquals(Arrays.asList("Nether_2=-1 -100.25 33.0 8.75 -45.5 0.5", "base=0 1.5 64.0 -2.5 90.0 10.0"),
                describe(loaded.getHomes(ALICE)));
        assertEquals("-1 0.5 66.0 -0.5 180.0 2.0", describe(loaded.getSpawn().get()));
        assertEquals(Optional.of(DEATH), loaded.getBack(ALICE));
        assertEquals(Optional.of(ORDINARY), loaded.getBack(BOB));
    }

    @Test
    void loadingReplacesEverythingAndSkipsKeysThatAreNotUuids() {
        EztpData source = new EztpData();
        source.saveHome(ALICE, new Home("base", 0, 1.0D, 64.0D, 1.0D, 0.0F, 0.0F));
        source.saveBack(ALICE, DEATH);
        NBTTagCompound nbt = source.func_189551_b(new NBTTagCompound());
        // Alice's entries are copied under the keys "not-a-uuid" in players and "bad" in back.
        // Loading must skip them and still read her real entries.
        NBTTagCompound players = nbt.func_74775_l("players");
        players.func_74782_a("not-a-uuid", players.func_74775_l(ALICE.toString()));
        NBTTagCompound back = nbt.func_74775_l("back");
        back.func_74782_a("bad", back.func_74775_l(ALICE.toString()));

        // Bob's home, a spawn and Bob's back record exist before loading. None of them is in the
        // compound, so all three must be gone afterwards.
        EztpData data = new EztpData();
        data.saveHome(BOB, new Home("old", 0, 2.0D, 64.0D, 2.0D, 0.0F, 0.0F));
        data.saveSpawn(new SpawnPoint(0, 0.0D, 64.0D, 0.0D, 0.0F, 0.0F));
        data.saveBack(BOB, ORDINARY);
        data.func_76184_a(nbt);
        assertEquals(Arrays.asList("base=0 1.0 64.0 1.0 0.0 0.0"), describe(data.getHomes(ALICE)));
        assertEquals(0, data.getHomes(BOB).size());
        assertFalse(data.getSpawn().isPresent());
        assertFalse(data.getBack(BOB).isPresent());
        assertEquals(Optional.of(DEATH), data.getBack(ALICE));
    }

    private static List<String> describe(Map<String, Home> homes) {
        List<String> described = new ArrayList<>();
        for (Map.Entry<String, Home> entry : homes.entrySet()) {
            described.add(entry.getKey() + "=" + describe(entry.getValue()));
            // Also checks that each map key equals the name stored in its Home.
            assertEquals(entry.getKey(), entry.getValue().getName());
        }
        return described;
    }

    /**
     * Home and SpawnPoint both pass through here, so both are Positions; floats and doubles print
     * with a decimal point, as in 90.0.
     */
    private static String describe(Position position) {
        return position.getDimension() + " " + position.getX() + " " + position.getY() + " " + position.getZ() + " "
                + position.getYaw() + " " + position.getPitch();
    }
}
