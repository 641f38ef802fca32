// Stand-in for Minecraft 1.12.2's Blocks: the blocks that the stand-in's terrain is made of.
package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.util.math.AxisAlignedBB;

/**
 * Built directly here, whereas Minecraft looks each block up in its block registry.
 */
public final class Blocks {
    public static final Block AIR = new Block("minecraft:air", Material.AIR, Block.field_185506_k);
    public static final Block BEDROCK = new Block("minecraft:bedrock", Material.ROCK, Block.FULL_BLOCK_AABB);
    public static final Block STONE = new Block("minecraft:stone", Material.ROCK, Block.FULL_BLOCK_AABB);
    public static final Block GRASS = new Block("minecraft:grass", Material.GRASS, Block.FULL_BLOCK_AABB);
    public static final Block LAVA = new Block("minecraft:lava", Material.LAVA, Block.field_185506_k);
    public static final Block CACTUS = new Block("minecraft:cactus", Material.CACTUS,
            new AxisAlignedBB(0.0625D, 0.0D, 0.0625D, 0.9375D, 0.9375D, 0.9375D));

    private Blocks() {
    }
}
