// Stand-in for Minecraft 1.12.2's ResourceLocation: a "namespace:path" id, minecraft by default.
package net.minecraft.util;

import java.util.Locale;

public class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String id) {
        int colon = id.indexOf(':');
        // A leading colon leaves an empty namespace here, while Minecraft falls back to minecraft.
        this.namespace = colon < 0 ? "minecraft" : id.substring(0, colon).toLowerCase(Locale.ROOT);
        this.path = id.substring(colon + 1).toLowerCase(Locale.ROOT);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation && toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
