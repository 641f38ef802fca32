// Stand-in for Minecraft 1.12.2's WorldBorder: the default border, 60,000,000 blocks wide around 0 0.
package net.minecraft.world.border;

import net.minecraft.util.math.BlockPos;

public class WorldBorder {
    private static final double HALF_SIZE = 30000000.0D;

    public boolean func_177746_a(BlockPos pos) {
        return pos.func_177958_n() + 1 > -HALF_SIZE && pos.func_177958_n() < HALF_SIZE
                && pos.func_177952_p() + 1 > -HALF_SIZE && pos.func_177952_p() < HALF_SIZE;
    }
}
