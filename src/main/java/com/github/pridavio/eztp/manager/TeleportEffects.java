/*
 * Sends sound packets to one player for countdown ticks and arrival, each gated by its own config
 * flag, with the volume read from config at each call.
 */
package com.github.pridavio.eztp.manager;

import com.github.pridavio.eztp.config.EztpConfig;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.SoundEvents;
import net.minecraft.network.play.server.SPacketSoundEffect;
import net.minecraft.util.SoundCategory;

final class TeleportEffects {

    void playCountdown(EntityPlayerMP player, int remainingSeconds) {
        if (!EztpConfig.effects.playCountdownSound || !isAudibleCountdown(remainingSeconds)) {
            return;
        }
        // Pitch rises as the countdown nears zero: 3 gives 0.8, 2 gives 1.0 and 1 gives 1.2.
        float pitch = 0.8F + (3 - remainingSeconds) * 0.2F;
        player.field_71135_a.func_147359_a(new SPacketSoundEffect(SoundEvents.field_187685_dH, SoundCategory.PLAYERS,
            player.field_70165_t, player.field_70163_u, player.field_70161_v, volume(), pitch));
    }

    void playArrival(EntityPlayerMP player) {
        if (!EztpConfig.effects.playTeleportSound) {
            return;
        }
        player.field_71135_a.func_147359_a(new SPacketSoundEffect(SoundEvents.field_187802_ec, SoundCategory.PLAYERS,
            player.field_70165_t, player.field_70163_u, player.field_70161_v, volume(), 1.0F));
    }

    /**
     * Only the last three seconds play, which keeps the pitch formula within 0.8..1.2.
     */
    static boolean isAudibleCountdown(int remainingSeconds) {
        return remainingSeconds >= 1 && remainingSeconds <= 3;
    }

    private static float volume() {
        return (float) EztpConfig.effects.soundVolume;
    }
}
