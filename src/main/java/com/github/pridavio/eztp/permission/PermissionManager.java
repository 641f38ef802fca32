/*
 * Wraps Forge's PermissionAPI for EZTP. registerPermissions() registers every EztpPermission node
 * with a default level taken from EztpConfig. The query methods combine permission checks with
 * configured limits, delays and cooldowns, and a bypass permission forces zero or no limit.
 * createTeleportPolicy() returns a policy that calls back into this manager on each method call,
 * so it reflects current permissions and configuration rather than values fixed when it was
 * created.
 */
package com.github.pridavio.eztp.permission;

import com.github.pridavio.eztp.config.EztpConfig;
import com.github.pridavio.eztp.manager.TeleportPolicy;
import com.github.pridavio.eztp.manager.TeleportSource;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.server.permission.DefaultPermissionLevel;
import net.minecraftforge.server.permission.PermissionAPI;

/**
 * Registers and checks EZTP permissions through Forge's permission API.
 */
public final class PermissionManager {
    /**
     * Each default is read from the config at the time of this call. A permission with no case in
     * getConfiguredDefault throws IllegalArgumentException, which stops registration of the nodes
     * that follow it.
     */
    public void registerPermissions() {
        for (EztpPermission permission : EztpPermission.values()) {
            PermissionAPI.registerNode(
                    permission.getNode(),
                    toForgeDefault(getConfiguredDefault(permission)),
                    permission.getDescription());
        }
    }

    public boolean hasPermission(EntityPlayer player, EztpPermission permission) {
        return PermissionAPI.hasPermission(player, permission.getNode());
    }

    /**
     * With the bypass, Integer.MAX_VALUE stands for no limit.
     */
    public int getMaximumHomes(EntityPlayer player) {
        return hasPermission(player, EztpPermission.BYPASS_HOME_LIMIT)
                ? Integer.MAX_VALUE
                : EztpConfig.maxHomeCount;
    }

    public int getTeleportDelaySeconds(EntityPlayer player) {
        return hasPermission(player, EztpPermission.BYPASS_TELEPORT_DELAY)
                ? 0
                : EztpConfig.teleportDelaySeconds;
    }

    public int getTeleportCooldownSeconds(EntityPlayer player) {
        // SYSTEM has no per-source override, so this returns the global cooldown unless the player
        // bypasses it.
        return getTeleportCooldownSeconds(player, TeleportSource.SYSTEM);
    }

    /**
     * Returns zero when the player bypasses cooldowns, otherwise the cooldown configured
     * for the given source.
     */
    public int getTeleportCooldownSeconds(EntityPlayer player, TeleportSource source) {
        return shouldBypassTeleportCooldown(player)
                ? 0
                : getConfiguredCooldownSeconds(source);
    }

    public boolean shouldBypassTeleportCooldown(EntityPlayer player) {
        return hasPermission(player, EztpPermission.BYPASS_TELEPORT_COOLDOWN);
    }

    public int getTeleportRequestSendCooldownSeconds(EntityPlayer player) {
        // The same cooldown-bypass permission also zeroes the send cooldown for teleport requests.
        return shouldBypassTeleportCooldown(player)
                ? 0
                : EztpConfig.teleportRequests.sendCooldownSeconds;
    }

    public boolean shouldCancelTeleportOnMovement(EntityPlayer player) {
        // Inverted, because holding the bypass permission turns cancellation off.
        return !hasPermission(player, EztpPermission.BYPASS_MOVEMENT_CANCELLATION);
    }

    public boolean canTeleportAcrossDimensions(EntityPlayer player) {
        return hasPermission(player, EztpPermission.CROSS_DIMENSION_TELEPORT);
    }

    public TeleportPolicy createTeleportPolicy(final EntityPlayer player) {
        return createTeleportPolicy(player, TeleportSource.SYSTEM);
    }

    public TeleportPolicy createTeleportPolicy(final EntityPlayer player,
                                               final TeleportSource source) {
        // The anonymous policy keeps the player and source and queries again on every call. A task
        // that waits through a long delay therefore sees permission or config changes made while
        // it waits.
        return new TeleportPolicy() {
            @Override
            public int getDelaySeconds() {
                return PermissionManager.this.getTeleportDelaySeconds(player);
            }

            @Override
            public int getCooldownSeconds() {
                return PermissionManager.this.getTeleportCooldownSeconds(player, source);
            }

            @Override
            public boolean shouldBypassCooldown() {
                return PermissionManager.this.shouldBypassTeleportCooldown(player);
            }

            @Override
            public boolean shouldCancelOnMovement() {
                return PermissionManager.this.shouldCancelTeleportOnMovement(player);
            }

            @Override
            public boolean canTeleportAcrossDimensions() {
                return PermissionManager.this.canTeleportAcrossDimensions(player);
            }
        };
    }

    /** A negative per-source value falls back to the global teleport cooldown. */
    static int getConfiguredCooldownSeconds(TeleportSource source) {
        // With homeSeconds 30, HOME gets 30. With -1 it falls back to teleportCooldownSeconds. A
        // value of 0 is a valid override, not a fallback.
        int override;
        switch (source) {
            case BACK: override = EztpConfig.commandCooldowns.backSeconds; break;
            case HOME: override = EztpConfig.commandCooldowns.homeSeconds; break;
            case SPAWN: override = EztpConfig.commandCooldowns.spawnSeconds; break;
            case RTP: override = EztpConfig.commandCooldowns.rtpSeconds; break;
            case TPA: override = EztpConfig.commandCooldowns.tpaSeconds; break;
            case TPA_HERE: override = EztpConfig.commandCooldowns.tpaHereSeconds; break;
            // SYSTEM always uses the global cooldown.
            case SYSTEM: override = -1; break;
            default:
                throw new IllegalArgumentException("Unknown teleport source: " + source);
        }
        return override >= 0 ? override : EztpConfig.teleportCooldownSeconds;
    }

    /**
     * Maps the config's three choices onto Forge's levels. An unmapped value throws instead of
     * picking a default.
     */
    static DefaultPermissionLevel toForgeDefault(EztpConfig.PermissionDefault configuredDefault) {
        switch (configuredDefault) {
            case EVERYONE:  return DefaultPermissionLevel.ALL;
            case OPERATORS: return DefaultPermissionLevel.OP;
            case NOBODY:    return DefaultPermissionLevel.NONE;
            default:
                throw new IllegalArgumentException(
                        "Unsupported permission default: " + configuredDefault);
        }
    }

    /**
     * Each permission has its own config field. Adding an EztpPermission constant without a case
     * here makes registerPermissions() throw.
     */
    static EztpConfig.PermissionDefault getConfiguredDefault(EztpPermission permission) {
        switch (permission) {
            case COMMAND_BACK: return EztpConfig.permissions.backCommand;
            case COMMAND_HOME: return EztpConfig.permissions.homeCommand;
            case COMMAND_SET_HOME: return EztpConfig.permissions.setHomeCommand;
            case COMMAND_DELETE_HOME: return EztpConfig.permissions.deleteHomeCommand;
            case COMMAND_SPAWN: return EztpConfig.permissions.spawnCommand;
            case COMMAND_SET_SPAWN: return EztpConfig.permissions.setSpawnCommand;
            case COMMAND_RTP: return EztpConfig.permissions.rtpCommand;
            case COMMAND_RELOAD: return EztpConfig.permissions.reloadCommand;
            case COMMAND_TP: return EztpConfig.permissions.tpCommand;
            case COMMAND_TPA: return EztpConfig.permissions.tpaCommand;
            case COMMAND_TPA_HERE: return EztpConfig.permissions.tpaHereCommand;
            case COMMAND_TP_ACCEPT: return EztpConfig.permissions.tpAcceptCommand;
            case COMMAND_TP_DENY: return EztpConfig.permissions.tpDenyCommand;
            case COMMAND_TPA_CANCEL: return EztpConfig.permissions.tpaCancelCommand;
            case CROSS_DIMENSION_TELEPORT:
                return EztpConfig.permissions.crossDimensionTeleport;
            case BYPASS_HOME_LIMIT: return EztpConfig.permissions.bypassHomeLimit;
            case BYPASS_TELEPORT_DELAY: return EztpConfig.permissions.bypassTeleportDelay;
            case BYPASS_TELEPORT_COOLDOWN:
                return EztpConfig.permissions.bypassTeleportCooldown;
            case BYPASS_MOVEMENT_CANCELLATION:
                return EztpConfig.permissions.bypassMovementCancellation;
            default:
                throw new IllegalArgumentException("Unknown EZTP permission: " + permission);
        }
    }
}
