// Stand-in for Minecraft 1.12.2's Block: a kind of block with its id, material and collision box.
// Each block of the stand-in has one state, the block itself.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class Block implements IBlockState {
    /** The collision box of blocks that nothing collides with. */
    public static final AxisAlignedBB field_185506_k = null;
    public static final AxisAlignedBB FULL_BLOCK_AABB = new AxisAlignedBB(0, 0, 0, 1, 1, 1);

    private final ResourceLocation registryName;
    private final Material material;
    private final AxisAlignedBB collisionBox;

    public Block(String registryName, Material material, AxisAlignedBB collisionBox) {
        this.registryName = new ResourceLocation(registryName);
        this.material = material;
        this.collisionBox = collisionBox;
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    @Override
    public Block func_177230_c() {
        return this;
    }

    @Override
    public Material func_185904_a() {
        return material;
    }

    @Override
    public AxisAlignedBB func_185890_d(World world, BlockPos pos) {
        return collisionBox;
    }

    /** Only full cubes have a solid side. */
    @Override
    public boolean isSideSolid(World world, BlockPos pos, EnumFacing side) {
        return collisionBox == FULL_BLOCK_AABB;
    }
}
