// Stand-in for Minecraft 1.12.2's IBlockState: a block as it stands in the world.
package net.minecraft.block.state;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public interface IBlockState {
    Block func_177230_c();

    Material func_185904_a();

    /** The box that collides, relative to the block's corner; Block.field_185506_k when none. */
    AxisAlignedBB func_185890_d(World world, BlockPos pos);

    boolean isSideSolid(World world, BlockPos pos, EnumFacing side);
}
