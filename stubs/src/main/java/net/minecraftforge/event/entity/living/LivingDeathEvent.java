// Stand-in for Forge 14.23.5.2860's LivingDeathEvent: a living entity dies.
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.event.entity.EntityEvent;

public class LivingDeathEvent extends EntityEvent {
    public LivingDeathEvent(EntityLivingBase entity) {
        super(entity);
    }
}
