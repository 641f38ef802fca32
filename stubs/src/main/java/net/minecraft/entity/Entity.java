// Stand-in for Minecraft 1.12.2's Entity: position, facing, dimension and world of a thing in the
// game. Players are the only entities of the stand-in.
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.ITeleporter;

public abstract class Entity implements ICommandSender {
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    public float field_70177_z;
    public float field_70125_A;
    public double field_70181_x;
    public boolean field_70122_E;
    public int field_71093_bK;
    public World world;
    public float rotationYawHead;
    public boolean isDead;
    public Entity ridingEntity;
    private final UUID uniqueId;

    protected Entity(World world, UUID uniqueId) {
        this.world = world;
        this.field_71093_bK = world.field_73011_w.getDimension();
        this.uniqueId = uniqueId;
    }

    public UUID func_110124_au() {
        return uniqueId;
    }

    public boolean func_70089_S() {
        return !isDead;
    }

    public BlockPos func_180425_c() {
        return new BlockPos(field_70165_t, field_70163_u, field_70161_v);
    }

    /** 0.6 wide and 1.8 tall, feet at posY. */
    public AxisAlignedBB func_174813_aQ() {
        return new AxisAlignedBB(field_70165_t - 0.3D, field_70163_u, field_70161_v - 0.3D,
                field_70165_t + 0.3D, field_70163_u + 1.8D, field_70161_v + 0.3D);
    }

    @Override
    public MinecraftServer func_184102_h() {
        return world instanceof WorldServer ? ((WorldServer) world).getMinecraftServer() : null;
    }

    public boolean func_184218_aH() {
        return ridingEntity != null;
    }

    public void func_184210_p() {
        ridingEntity = null;
    }

    public void func_70034_d(float yaw) {
        rotationYawHead = yaw;
    }

    /** setLocationAndAngles. */
    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        // Vanilla wraps yaw, clamps pitch to -90..90 and sets the previous position; this stub
        // stores the values as given.
        field_70165_t = x;
        field_70163_u = y;
        field_70161_v = z;
        field_70177_z = yaw;
        field_70125_A = pitch;
    }

    /** Moves this entity into the world of another dimension, where the teleporter places it. */
    public Entity changeDimension(int dimension, ITeleporter teleporter) {
        // Vanilla removes the entity from its old world and, for non-players, spawns a copy; this
        // stub moves this same object.
        WorldServer target = func_184102_h().func_71218_a(dimension);
        if (target == null) {
            return null;
        }
        field_71093_bK = dimension;
        world = target;
        teleporter.placeEntity(target, this, field_70177_z);
        return this;
    }
}
