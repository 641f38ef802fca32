// Stand-in for Forge 14.23.5.2860's ITeleporter: places an entity in the world it moves to.
package net.minecraftforge.common.util;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public interface ITeleporter {
    void placeEntity(World world, Entity entity, float yaw);
}
