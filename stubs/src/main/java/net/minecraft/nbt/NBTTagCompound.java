// Stand-in for Minecraft 1.12.2's NBTTagCompound: named values of a few types, nested compounds
// among them, kept in a file by Java serialization.
package net.minecraft.nbt;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class NBTTagCompound implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final int COMPOUND = 10;

    /**
     * Keys come back in insertion order, while vanilla's HashMap gives them in no set order.
     */
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void func_74768_a(String key, int value) {
        values.put(key, value);
    }

    public void func_74780_a(String key, double value) {
        values.put(key, value);
    }

    public void func_74776_a(String key, float value) {
        values.put(key, value);
    }

    public void func_74757_a(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void func_74778_a(String key, String value) {
        values.put(key, value);
    }

    public void func_74782_a(String key, NBTTagCompound value) {
        values.put(key, value);
    }

    public int func_74762_e(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double func_74769_h(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0D;
    }

    public float func_74760_g(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).floatValue() : 0.0F;
    }

    public boolean func_74767_n(String key) {
        return func_74762_e(key) != 0;
    }

    public NBTTagCompound func_74775_l(String key) {
        Object value = values.get(key);
        return value instanceof NBTTagCompound ? (NBTTagCompound) value : new NBTTagCompound();
    }

    /** Only the compound type (10) is told apart; other ids ask whether the key is there at all. */
    public boolean func_150297_b(String key, int typeId) {
        // Vanilla matches the stored tag's exact id instead, with 99 standing for any number type.
        Object value = values.get(key);
        return typeId == COMPOUND ? value instanceof NBTTagCompound : value != null;
    }

    public Set<String> func_150296_c() {
        return values.keySet();
    }

    /**
     * Vanilla has no such method; it reads binary NBT through CompressedStreamTools, a format that
     * files written here do not use.
     */
    public static NBTTagCompound read(File file) {
        try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file.toPath()))) {
            return (NBTTagCompound) in.readObject();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (ClassNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
    }

    public void write(File file) {
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(file.toPath()))) {
            out.writeObject(this);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
