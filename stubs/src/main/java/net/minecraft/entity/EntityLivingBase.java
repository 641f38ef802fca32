// Stand-in for Minecraft 1.12.2's EntityLivingBase: an entity that lives, takes damage and dies.
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.world.World;

public abstract class EntityLivingBase extends Entity {
    public boolean elytraFlying;

    protected EntityLivingBase(World world, UUID uniqueId) {
        super(world, uniqueId);
    }

    public boolean func_184613_cA() {
        return elytraFlying;
    }
}
