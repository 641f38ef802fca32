// Stand-in for Minecraft 1.12.2's ChunkPos: the x and z of a 16 by 16 column of blocks.
package net.minecraft.util.math;

public class ChunkPos {
    public final int field_77276_a;
    public final int field_77275_b;

    public ChunkPos(int x, int z) {
        this.field_77276_a = x;
        this.field_77275_b = z;
    }

    public ChunkPos(BlockPos pos) {
        this(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
    }

    public int func_180334_c() {
        return field_77276_a << 4;
    }

    public int func_180333_d() {
        return field_77275_b << 4;
    }

    public int func_180332_e() {
        return (field_77276_a << 4) + 15;
    }

    public int func_180330_f() {
        return (field_77275_b << 4) + 15;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ChunkPos && ((ChunkPos) other).field_77276_a == field_77276_a
                && ((ChunkPos) other).field_77275_b == field_77275_b;
    }

    /**
     * A simpler hash than Minecraft's own, though equal positions still give equal hashes.
     */
    @Override
    public int hashCode() {
        return field_77276_a * 31 + field_77275_b;
    }
}
