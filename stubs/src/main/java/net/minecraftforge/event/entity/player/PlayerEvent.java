// Stand-in for Forge 14.23.5.2860's PlayerEvent: an event about a player; Clone is posted when a new
// player entity replaces the old one, as at a respawn.
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.event.entity.EntityEvent;

public class PlayerEvent extends EntityEvent {
    public PlayerEvent(EntityPlayer player) {
        super(player);
    }

    public EntityPlayer getEntityPlayer() {
        return (EntityPlayer) getEntity();
    }

    public static class Clone extends PlayerEvent {
        private final EntityPlayer original;

        public Clone(EntityPlayer replacement, EntityPlayer original) {
            super(replacement);
            this.original = original;
        }

        public EntityPlayer getOriginal() {
            return original;
        }
    }
}
