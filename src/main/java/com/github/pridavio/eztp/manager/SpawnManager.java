/*
 * Stores a custom spawn point and resolves where players are sent. getSpawn prefers the stored
 * point and otherwise builds one from the overworld's randomized spawn; if the target dimension's
 * world is loaded, it raises Y until the player's box no longer collides. The two should* checks
 * combine a config flag read at each call, whether a stored spawn exists, and a player condition:
 * a statistic read as zero for first join, or getBedLocation returning null in the current
 * dimension for respawn.
 */
package com.github.pridavio.eztp.manager;

import com.github.pridavio.eztp.config.EztpConfig;
import com.github.pridavio.eztp.data.SpawnPoint;
import com.github.pridavio.eztp.data.SpawnStore;

import java.util.Objects;
import java.util.function.DoublePredicate;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.stats.StatList;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

public final class SpawnManager {
    private final MinecraftServer server;
    private final SpawnStore spawnStore;

    public SpawnManager(MinecraftServer server, SpawnStore spawnStore) {
        this.server = Objects.requireNonNull(server, "server");
        this.spawnStore = Objects.requireNonNull(spawnStore, "spawnStore");
    }

    /**
     * Persists the new point before applying it to the player's world, and returns exactly the
     * point that was saved.
     */
    public SpawnPoint setSpawn(EntityPlayerMP player) {
        SpawnPoint spawn = new SpawnPoint(player.field_71093_bK, player.field_70165_t, player.field_70163_u,
            player.field_70161_v, player.field_70177_z, player.field_70125_A);
        spawnStore.saveSpawn(spawn);
        player.func_71121_q().func_175652_B(player.func_180425_c());
        return spawn;
    }

    public SpawnPoint getSpawn(EntityPlayerMP player) {
        SpawnPoint candidate = spawnStore.getSpawn().orElseGet(this::getVanillaSpawn);
        WorldServer world = server.func_71218_a(candidate.getDimension());
        // If func_71218_a returns null for the dimension, the candidate is returned unchanged and
        // no collision lift happens.
        return world == null ? candidate : liftAboveCollisions(world, player, candidate);
    }

    public boolean shouldMoveOnFirstJoin(EntityPlayerMP player) {
        return shouldApplyCustomSpawn(EztpConfig.spawn.moveNewPlayersToSpawn, spawnStore.getSpawn().isPresent(),
            player.func_147099_x().func_77444_a(StatList.field_188097_g) == 0);
    }

    public boolean shouldMoveAfterRespawn(EntityPlayerMP player) {
        return shouldApplyCustomSpawn(EztpConfig.spawn.moveUnboundRespawnsToSpawn,
            spawnStore.getSpawn().isPresent(), player.getBedLocation(player.field_71093_bK) == null);
    }

    static boolean shouldApplyCustomSpawn(boolean enabled, boolean hasCustomSpawn, boolean eligiblePlayer) {
        return enabled && hasCustomSpawn && eligiblePlayer;
    }

    /**
     * Reads dimension 0 directly; because getRandomizedSpawnPoint is used, separate calls can
     * yield different points.
     */
    private SpawnPoint getVanillaSpawn() {
        WorldServer overworld = server.func_71218_a(0);
        return fromVanillaSpawn(overworld.field_73011_w.getRandomizedSpawnPoint());
    }

    /**
     * Sets dimension 0, adds 0.5 to the first and third coordinates and zeroes yaw and pitch; for
     * example a block at 10, 64, -3 becomes 10.5, 64, -2.5.
     */
    static SpawnPoint fromVanillaSpawn(BlockPos spawn) {
        return new SpawnPoint(0, spawn.func_177958_n() + 0.5, spawn.func_177956_o(),
            spawn.func_177952_p() + 0.5, 0.0F, 0.0F);
    }

    /**
     * Each probe shifts the player's own box from func_174813_aQ by the candidate values minus the
     * player's matching fields, and counts a non-empty result from func_184144_a as a collision.
     * Only Y changes; the dimension, X, Z, yaw and pitch are kept.
     */
    private static SpawnPoint liftAboveCollisions(WorldServer world, EntityPlayerMP player, SpawnPoint candidate) {
        AxisAlignedBB playerBox = player.func_174813_aQ();
        double xOffset = candidate.getX() - player.field_70165_t;
        double zOffset = candidate.getZ() - player.field_70161_v;
        double y = findUnobstructedY(candidate.getY(), candidateY -> !world.func_184144_a(player,
            playerBox.func_72317_d(xOffset, candidateY - player.field_70163_u, zOffset)).isEmpty());
        return new SpawnPoint(candidate.getDimension(), candidate.getX(), y, candidate.getZ(),
            candidate.getYaw(), candidate.getPitch());
    }

    // Moves up one block at a time while the player would collide, stopping at the build limit.
    static double findUnobstructedY(double initialY, DoublePredicate collidesAtY) {
        // Any fractional part is kept: starting at 70.5 and colliding at 70.5 and 71.5 yields
        // 72.5. A start at or above 255 is returned without testing, and a colliding start of
        // 254.5 yields 255.5.
        double y = initialY;
        while (y < 255.0D && collidesAtY.test(y)) {
            y++;
        }
        return y;
    }
}
