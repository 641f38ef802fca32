// Stand-in for Minecraft 1.12.2's WorldProvider: a world's dimension and spawn.
package net.minecraft.world;

import net.minecraft.util.math.BlockPos;

public class WorldProvider {
    private final int dimension;
    World world;

    public WorldProvider(int dimension) {
        this.dimension = dimension;
    }

    public int getDimension() {
        return dimension;
    }

    /** The world spawn: the stand-in spreads no players around it. */
    public BlockPos getRandomizedSpawnPoint() {
        return world.func_175694_M();
    }
}
