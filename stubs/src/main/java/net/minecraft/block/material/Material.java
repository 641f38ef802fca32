// Stand-in for Minecraft 1.12.2's Material: whether a block is liquid or solid.
package net.minecraft.block.material;

public class Material {
    public static final Material AIR = new Material(false, false);
    public static final Material ROCK = new Material(false, true);
    public static final Material GRASS = new Material(false, true);
    public static final Material LAVA = new Material(true, false);
    public static final Material CACTUS = new Material(false, true);

    private final boolean liquid;
    private final boolean solid;

    /**
     * Private here, unlike Minecraft's public constructor that takes a map colour.
     */
    private Material(boolean liquid, boolean solid) {
        this.liquid = liquid;
        this.solid = solid;
    }

    public boolean func_76224_d() {
        return liquid;
    }

    public boolean func_76230_c() {
        return solid;
    }
}
