package com.github.pridavio.eztp.manager;

import com.github.pridavio.eztp.data.TeleportDestination;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ITeleporter;

/**
 * Places an entity that changes dimension exactly at the destination's coordinates and facing,
 * with no portal search or portal building.
 */
final class ExactTeleporter implements ITeleporter {
    private final TeleportDestination destination;

    ExactTeleporter(TeleportDestination destination) {
        this.destination = destination;
    }

    @Override
    public void placeEntity(World world, Entity entity, float yaw) {
        entity.func_70012_b(destination.getX(), destination.getY(), destination.getZ(),
                destination.getYaw(), destination.getPitch());
    }
}
