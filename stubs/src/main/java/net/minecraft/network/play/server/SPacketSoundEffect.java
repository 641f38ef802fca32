// Stand-in for Minecraft 1.12.2's SPacketSoundEffect: tells a client to play a sound at a place.
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;

public class SPacketSoundEffect implements Packet {
    private final SoundEvent sound;
    private final float volume;
    private final float pitch;

    public SPacketSoundEffect(SoundEvent sound, SoundCategory category, double x, double y, double z, float volume,
            float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    @Override
    public String toString() {
        return "sound " + sound.getSoundName() + " volume " + volume + " pitch " + pitch;
    }
}
