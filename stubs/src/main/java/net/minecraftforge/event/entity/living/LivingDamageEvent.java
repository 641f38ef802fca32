// Stand-in for Forge 14.23.5.2860's LivingDamageEvent: a living entity is about to take damage; a
// listener may cancel it.
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.event.entity.EntityEvent;

public class LivingDamageEvent extends EntityEvent {
    private final float amount;

    public LivingDamageEvent(EntityLivingBase entity, float amount) {
        super(entity);
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
