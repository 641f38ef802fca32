/*
 * Converts a Home to and from an NBT compound holding its name, dimension, coordinates and
 * rotation; EztpData stores each compound under the home's name inside that player's compound.
 */
package com.github.pridavio.eztp.data;

import net.minecraft.nbt.NBTTagCompound;

final class HomeNbtCodec {
    private static final String NAME = "name";
    private static final String DIMENSION = "dimension";
    private static final String X = "x";
    private static final String Y = "y";
    private static final String Z = "z";
    private static final String YAW = "yaw";
    private static final String PITCH = "pitch";

    private HomeNbtCodec() {
    }

    static NBTTagCompound write(Home home) {
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74778_a(NAME, home.getName());
        nbt.func_74768_a(DIMENSION, home.getDimension());
        nbt.func_74780_a(X, home.getX());
        nbt.func_74780_a(Y, home.getY());
        nbt.func_74780_a(Z, home.getZ());
        nbt.func_74776_a(YAW, home.getYaw());
        nbt.func_74776_a(PITCH, home.getPitch());
        return nbt;
    }

    /**
     * The name written inside the compound is never read back: the caller passes the compound's
     * key as storedName, so the key alone decides the home's name.
     */
    static Home read(String storedName, NBTTagCompound nbt) {
        return new Home(storedName, nbt.func_74762_e(DIMENSION), nbt.func_74769_h(X), nbt.func_74769_h(Y),
                nbt.func_74769_h(Z), nbt.func_74760_g(YAW), nbt.func_74760_g(PITCH));
    }
}
