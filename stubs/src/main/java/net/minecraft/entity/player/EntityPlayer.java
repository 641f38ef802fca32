// Stand-in for Minecraft 1.12.2's EntityPlayer: a player. The stand-in has no beds.
package net.minecraft.entity.player;

import java.util.UUID;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public abstract class EntityPlayer extends EntityLivingBase {

    protected EntityPlayer(World world, UUID uniqueId) {
        super(world, uniqueId);
    }

    /** Where the player's bed is in that dimension: null, since no bed can be placed here. */
    public BlockPos getBedLocation(int dimension) {
        return null;
    }
}
