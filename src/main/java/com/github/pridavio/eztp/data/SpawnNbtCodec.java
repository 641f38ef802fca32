/*
 * Converts the single SpawnPoint to and from an NBT compound of dimension, coordinates, yaw and
 * pitch. EztpData writes it only when a spawn exists and reads it only when the check on the spawn
 * key passes.
 */
package com.github.pridavio.eztp.data;

import net.minecraft.nbt.NBTTagCompound;

final class SpawnNbtCodec {
    private static final String DIMENSION = "dimension";
    private static final String X = "x";
    private static final String Y = "y";
    private static final String Z = "z";
    private static final String YAW = "yaw";
    private static final String PITCH = "pitch";

    private SpawnNbtCodec() {
    }

    static NBTTagCompound write(SpawnPoint spawn) {
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74768_a(DIMENSION, spawn.getDimension());
        nbt.func_74780_a(X, spawn.getX());
        nbt.func_74780_a(Y, spawn.getY());
        nbt.func_74780_a(Z, spawn.getZ());
        nbt.func_74776_a(YAW, spawn.getYaw());
        nbt.func_74776_a(PITCH, spawn.getPitch());
        return nbt;
    }

    /**
     * Looks each value up with the same constants that write uses, so the keys on both sides must
     * stay in step.
     */
    static SpawnPoint read(NBTTagCompound nbt) {
        return new SpawnPoint(nbt.func_74762_e(DIMENSION), nbt.func_74769_h(X), nbt.func_74769_h(Y),
                nbt.func_74769_h(Z), nbt.func_74760_g(YAW), nbt.func_74760_g(PITCH));
    }
}
