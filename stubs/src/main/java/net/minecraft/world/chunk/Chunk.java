// Stand-in for Minecraft 1.12.2's Chunk: a 16 by 256 by 16 column of blocks, made when first asked
// for, with plain terrain: bedrock at the bottom, stone, a grass top whose height varies gently and
// air above. As in Minecraft, it is decorated later (see World): then, in a fixed pattern, a lava
// block replaces the grass or a cactus stands on it.
package net.minecraft.world.chunk;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;

public class Chunk {
    private final IBlockState[] blocks = new IBlockState[16 * 256 * 16];
    private final int[] heightMap = new int[16 * 16];
    private final int chunkX;
    private final int chunkZ;
    private boolean decorated;

    public Chunk(int chunkX, int chunkZ) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                int grassY = surfaceY((chunkX << 4) + localX, (chunkZ << 4) + localZ);
                for (int y = 0; y < 256; y++) {
                    IBlockState block = y == 0 ? Blocks.BEDROCK : y < grassY ? Blocks.STONE
                            : y == grassY ? Blocks.GRASS : Blocks.AIR;
                    blocks[index(localX, y, localZ)] = block;
                }
                heightMap[localZ * 16 + localX] = grassY + 1;
            }
        }
    }

    /** Places the lava and cacti, once. */
    public void decorate() {
        if (decorated) {
            return;
        }
        decorated = true;
        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                int x = (chunkX << 4) + localX;
                int z = (chunkZ << 4) + localZ;
                int grassY = surfaceY(x, z);
                if (Math.floorMod(x, 13) == 5 && Math.floorMod(z, 11) == 5) {
                    blocks[index(localX, grassY, localZ)] = Blocks.LAVA;
                } else if (Math.floorMod(x, 13) == 9 && Math.floorMod(z, 11) == 8) {
                    blocks[index(localX, grassY + 1, localZ)] = Blocks.CACTUS;
                    heightMap[localZ * 16 + localX] = grassY + 2;
                }
            }
        }
    }

    /** The y of the grass block of column x z. */
    public static int surfaceY(int x, int z) {
        return 64 + (int) Math.round(3.0D * Math.sin(x / 24.0D) + 3.0D * Math.cos(z / 32.0D));
    }

    /** The lowest y above the column's top block. */
    public int func_76611_b(int localX, int localZ) {
        return heightMap[(localZ & 15) * 16 + (localX & 15)];
    }

    /** Takes world coordinates; only their position inside a chunk counts. */
    public IBlockState func_177435_g(BlockPos pos) {
        int y = pos.func_177956_o();
        if (y < 0 || y > 255) {
            return Blocks.AIR;
        }
        return blocks[index(pos.func_177958_n() & 15, y, pos.func_177952_p() & 15)];
    }

    private static int index(int localX, int y, int localZ) {
        return (y * 16 + localZ) * 16 + localX;
    }
}
