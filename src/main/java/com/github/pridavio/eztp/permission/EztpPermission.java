/*
 * Lists every permission node that PermissionManager registers with Forge. Each pairs the node
 * string with the description passed along at registration.
 */
package com.github.pridavio.eztp.permission;

/**
 * Every permission node registered by EZTP.
 */
public enum EztpPermission {
    COMMAND_BACK("eztp.command.back", "Use /back"),
    COMMAND_HOME("eztp.command.home", "Use /home"),
    COMMAND_SET_HOME("eztp.command.sethome", "Use /sethome"),
    COMMAND_DELETE_HOME("eztp.command.delhome", "Use /delhome"),
    COMMAND_SPAWN("eztp.command.spawn", "Use /spawn"),
    COMMAND_SET_SPAWN("eztp.command.setspawn", "Use /setspawn"),
    COMMAND_RTP("eztp.command.rtp", "Use /rtp"),
    COMMAND_RELOAD("eztp.command.reload", "Reload the EZTP configuration"),
    COMMAND_TP("eztp.command.tp", "Use /tp <player> on yourself"),
    COMMAND_TPA("eztp.command.tpa", "Use /tpa"),
    COMMAND_TPA_HERE("eztp.command.tpahere", "Use /tpahere"),
    COMMAND_TP_ACCEPT("eztp.command.tpaccept", "Accept teleport requests"),
    COMMAND_TP_DENY("eztp.command.tpdeny", "Deny teleport requests"),
    COMMAND_TPA_CANCEL("eztp.command.tpacancel", "Cancel an outgoing teleport request"),
    CROSS_DIMENSION_TELEPORT("eztp.teleport.cross_dimension",
            "Use EZTP teleports across dimensions"),
    /**
     * PermissionManager reads these bypass entries to lift the home limit, zero the delay or
     * cooldowns, or turn off movement cancellation.
     */
    BYPASS_HOME_LIMIT("eztp.bypass.home_limit", "Ignore the per-player home limit"),
    BYPASS_TELEPORT_DELAY("eztp.bypass.teleport_delay", "Ignore the teleport delay"),
    BYPASS_TELEPORT_COOLDOWN("eztp.bypass.teleport_cooldown", "Ignore the teleport cooldown"),
    BYPASS_MOVEMENT_CANCELLATION("eztp.bypass.movement_cancel",
            "Moving does not cancel a pending teleport");

    /**
     * Dotted node string used both to register the permission and to check it.
     */
    private final String node;
    private final String description;

    EztpPermission(String node, String description) {
        this.node = node;
        this.description = description;
    }

    public String getNode() {
        return node;
    }

    public String getDescription() {
        return description;
    }
}
