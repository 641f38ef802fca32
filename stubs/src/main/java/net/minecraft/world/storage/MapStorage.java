// Stand-in for Minecraft 1.12.2's MapStorage: a world's saved data, read from and written to a
// folder, one file per name.
package net.minecraft.world.storage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;

public class MapStorage {
    private final File folder;
    private final Map<String, WorldSavedData> loaded = new HashMap<String, WorldSavedData>();

    public MapStorage(File folder) {
        this.folder = folder;
    }

    /** The data under that name, loaded now from its file if need be; null when there is none. */
    public WorldSavedData func_75742_a(Class<? extends WorldSavedData> type, String name) {
        WorldSavedData data = loaded.get(name);
        File file = new File(folder, name + ".dat");
        if (data == null && file.isFile()) {
            try {
                data = type.getConstructor(String.class).newInstance(name);
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Cannot create saved data " + type.getName(), exception);
            }
            data.func_76184_a(NBTTagCompound.read(file));
            loaded.put(name, data);
        }
        return data;
    }

    public void func_75745_a(String name, WorldSavedData data) {
        loaded.put(name, data);
    }

    public void saveAllData() {
        for (WorldSavedData data : loaded.values()) {
            if (data.isDirty()) {
                data.func_189551_b(new NBTTagCompound()).write(new File(folder, data.mapName + ".dat"));
                data.setDirty(false);
            }
        }
    }
}
