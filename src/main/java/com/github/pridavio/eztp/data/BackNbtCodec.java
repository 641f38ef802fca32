/*
 * Converts a BackRecord to and from an NBT compound by flattening the point's dimension,
 * coordinates and rotation plus the death-return flag into seven keyed entries; EztpData calls
 * write when saving each player's back entry and read when loading it.
 */
package com.github.pridavio.eztp.data;

import net.minecraft.nbt.NBTTagCompound;

final class BackNbtCodec {
    private static final String DIMENSION = "dimension";
    private static final String X = "x";
    private static final String Y = "y";
    private static final String Z = "z";
    private static final String YAW = "yaw";
    private static final String PITCH = "pitch";
    private static final String DEATH_RETURN_AVAILABLE = "deathReturnAvailable";

    private BackNbtCodec() {
    }

    static NBTTagCompound write(BackRecord record) {
        BackPoint point = record.getPoint();
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74768_a(DIMENSION, point.getDimension());
        nbt.func_74780_a(X, point.getX());
        nbt.func_74780_a(Y, point.getY());
        nbt.func_74780_a(Z, point.getZ());
        nbt.func_74776_a(YAW, point.getYaw());
        nbt.func_74776_a(PITCH, point.getPitch());
        nbt.func_74757_a(DEATH_RETURN_AVAILABLE, record.isDeathReturnAvailable());
        return nbt;
    }

    /**
     * Looks up the same seven key constants that write stores, so the two methods must keep their
     * keys matched; the point is rebuilt first because the BackRecord constructor rejects a null
     * point.
     */
    static BackRecord read(NBTTagCompound nbt) {
        BackPoint point = new BackPoint(nbt.func_74762_e(DIMENSION), nbt.func_74769_h(X), nbt.func_74769_h(Y),
                nbt.func_74769_h(Z), nbt.func_74760_g(YAW), nbt.func_74760_g(PITCH));
        return new BackRecord(point, nbt.func_74767_n(DEATH_RETURN_AVAILABLE));
    }
}
