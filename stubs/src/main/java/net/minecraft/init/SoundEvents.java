// Stand-in for Minecraft 1.12.2's SoundEvents: the two sounds that the mod plays.
package net.minecraft.init;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;

public final class SoundEvents {
    /** A note-block sound. */
    public static final SoundEvent field_187685_dH = new SoundEvent(new ResourceLocation("block.note.pling"));
    /** The player level-up sound. */
    public static final SoundEvent field_187802_ec = new SoundEvent(new ResourceLocation("entity.player.levelup"));

    private SoundEvents() {
    }
}
