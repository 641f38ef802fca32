// Stand-in for Minecraft 1.12.2's World: the blocks of one dimension, its spawn, border and saved data.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.border.WorldBorder;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.storage.MapStorage;

public abstract class World {
    public final WorldProvider field_73011_w;
    private final MapStorage perWorldStorage;
    private final WorldBorder worldBorder = new WorldBorder();
    private final Map<ChunkPos, Chunk> chunks = new HashMap<ChunkPos, Chunk>();
    private BlockPos spawnPoint;

    protected World(WorldProvider provider, MapStorage perWorldStorage, BlockPos spawnPoint) {
        this.field_73011_w = provider;
        this.perWorldStorage = perWorldStorage;
        this.spawnPoint = spawnPoint;
        provider.world = this;
    }

    public MapStorage getPerWorldStorage() {
        return perWorldStorage;
    }

    public BlockPos func_175694_M() {
        return spawnPoint;
    }

    public void func_175652_B(BlockPos pos) {
        spawnPoint = pos;
    }

    public WorldBorder func_175723_af() {
        return worldBorder;
    }

    public Chunk func_72964_e(int chunkX, int chunkZ) {
        ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        Chunk chunk = chunks.get(pos);
        if (chunk == null) {
            chunk = new Chunk(chunkX, chunkZ);
            chunks.put(pos, chunk);
            // As in Minecraft, a chunk is decorated once the chunks east, south and south-east of it
            // are loaded too; the new chunk may complete that square for itself or a neighbour.
            for (int x = chunkX - 1; x <= chunkX; x++) {
                for (int z = chunkZ - 1; z <= chunkZ; z++) {
                    if (isLoaded(x, z) && isLoaded(x + 1, z) && isLoaded(x, z + 1) && isLoaded(x + 1, z + 1)) {
                        chunks.get(new ChunkPos(x, z)).decorate();
                    }
                }
            }
        }
        return chunk;
    }

    private boolean isLoaded(int chunkX, int chunkZ) {
        return chunks.containsKey(new ChunkPos(chunkX, chunkZ));
    }

    public IBlockState getBlockState(BlockPos pos) {
        return func_72964_e(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4).func_177435_g(pos);
    }

    /** The collision boxes, in world coordinates, of the blocks that reach into box. */
    public List<AxisAlignedBB> func_184144_a(Entity entity, AxisAlignedBB box) {
        // The entity argument is ignored here, while Minecraft also adds the collision boxes of
        // other entities near the box.
        List<AxisAlignedBB> boxes = new ArrayList<AxisAlignedBB>();
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    AxisAlignedBB blockBox = getBlockState(pos).func_185890_d(this, pos);
                    if (blockBox != Block.field_185506_k) {
                        AxisAlignedBB placed = blockBox.func_72317_d(x, y, z);
                        if (placed.intersects(box)) {
                            boxes.add(placed);
                        }
                    }
                }
            }
        }
        return boxes;
    }
}
