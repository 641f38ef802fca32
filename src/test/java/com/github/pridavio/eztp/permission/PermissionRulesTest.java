/*
 * Checks PermissionManager's rules on the stub server. It covers three things: each EztpPermission
 * node registers at the default level held in its own EztpConfig.permissions field, a per-command
 * cooldown of -1 falls back to the global teleport cooldown, and bypass nodes change a
 * TeleportPolicy only for the players who hold them. The tests change static state, namely the
 * config fields and PermissionAPI's registry, so restore resets them after each test. An operator,
 * Olga, and a plain player, Pat, are compared throughout.
 */
package com.github.pridavio.eztp.permission;

import static com.github.pridavio.eztp.permission.PermissionManager.getConfiguredCooldownSeconds;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.pridavio.eztp.config.EztpConfig;
import com.github.pridavio.eztp.config.EztpConfig.PermissionDefault;
import com.github.pridavio.eztp.manager.TeleportPolicy;
import com.github.pridavio.eztp.manager.TeleportSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.PlayerList;
import net.minecraft.stats.StatisticsManagerServer;
import net.minecraftforge.server.permission.DefaultPermissionLevel;
import net.minecraftforge.server.permission.PermissionAPI;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PermissionRulesTest {
    /** Each node and its field in EztpConfig.permissions. */
    private static final Object[][] NODES = {
        {EztpPermission.COMMAND_BACK, "backCommand"},
        {EztpPermission.COMMAND_HOME, "homeCommand"},
        {EztpPermission.COMMAND_SET_HOME, "setHomeCommand"},
        {EztpPermission.COMMAND_DELETE_HOME, "deleteHomeCommand"},
        {EztpPermission.COMMAND_SPAWN, "spawnCommand"},
        {EztpPermission.COMMAND_SET_SPAWN, "setSpawnCommand"},
        {EztpPermission.COMMAND_RTP, "rtpCommand"},
        {EztpPermission.COMMAND_RELOAD, "reloadCommand"},
        {EztpPermission.COMMAND_TP, "tpCommand"},
        {EztpPermission.COMMAND_TPA, "tpaCommand"},
        {EztpPermission.COMMAND_TPA_HERE, "tpaHereCommand"},
        {EztpPermission.COMMAND_TP_ACCEPT, "tpAcceptCommand"},
        {EztpPermission.COMMAND_TP_DENY, "tpDenyCommand"},
        {EztpPermission.COMMAND_TPA_CANCEL, "tpaCancelCommand"},
        {EztpPermission.CROSS_DIMENSION_TELEPORT, "crossDimensionTeleport"},
        {EztpPermission.BYPASS_HOME_LIMIT, "bypassHomeLimit"},
        {EztpPermission.BYPASS_TELEPORT_DELAY, "bypassTeleportDelay"},
        {EztpPermission.BYPASS_TELEPORT_COOLDOWN, "bypassTeleportCooldown"},
        {EztpPermission.BYPASS_MOVEMENT_CANCELLATION, "bypassMovementCancellation"},
    };

    private final PermissionManager permissions = new PermissionManager();
    private final MinecraftServer server = new MinecraftServer(new File("target/unused"), new PlayerList(), l -> { });
    private final EntityPlayerMP operator = player("Olga");
    private final EntityPlayerMP plain = player("Pat");

    /**
     * Ops are set by name, so Olga becomes an operator and Pat stays a plain player. Both already
     * exist here because field initialisers run before the constructor body.
     */
    PermissionRulesTest() {
        server.func_184103_al().setOp("Olga", true);
    }

    /**
     * JUnit gives each test a fresh instance, but the registry and the config fields are static
     * and would leak into later tests. The values put back here are the ones the other tests
     * expect: a 30-second global cooldown and -1 (inherit) for every command.
     */
    @AfterEach
    void restore() {
        PermissionAPI.clear();
        EztpConfig.teleportCooldownSeconds = 30;
        EztpConfig.CooldownSettings cooldowns = EztpConfig.commandCooldowns;
        cooldowns.backSeconds = cooldowns.homeSeconds = cooldowns.spawnSeconds = -1;
        cooldowns.rtpSeconds = cooldowns.tpaSeconds = cooldowns.tpaHereSeconds = -1;
    }

    @Test
    void everyNodeIsRegisteredAtTheDefaultOfItsOwnConfigField() throws ReflectiveOperationException {
        // Fails when EztpPermission gains a constant that has no row in NODES.
        assertEquals(EztpPermission.values().length, NODES.length);
        for (Object[] node : NODES) {
            EztpPermission permission = (EztpPermission) node[0];
            Field field = EztpConfig.PermissionSettings.class.getField((String) node[1]);
            // Kept so the finally block can restore the configured level even when an assertion
            // fails part way through.
            Object configured = field.get(EztpConfig.permissions);
            try {
                // For each level the registry is cleared and rebuilt, so registerPermissions reads
                // the value just set. NOBODY denies both players, EVERYONE allows both, and any
                // other level allows only the operator.
                for (PermissionDefault level : PermissionDefault.values()) {
                    field.set(EztpConfig.permissions, level);
                    PermissionAPI.clear();
                    permissions.registerPermissions();
                    assertEquals(level != PermissionDefault.NOBODY, permissions.hasPermission(operator, permission),
                            permission + " " + level + " for an operator");
                    assertEquals(level == PermissionDefault.EVERYONE, permissions.hasPermission(plain, permission),
                            permission + " " + level + " for a plain player");
                }
            } finally {
                field.set(EztpConfig.permissions, configured);
            }
        }
    }

    @Test
    void aCommandCooldownOfMinusOneInheritsTheGlobalOneAndZeroMeansNone() {
        EztpConfig.teleportCooldownSeconds = 30;
        EztpConfig.commandCooldowns.backSeconds = 1;
        EztpConfig.commandCooldowns.homeSeconds = 0;
        EztpConfig.commandCooldowns.spawnSeconds = 3;
        EztpConfig.commandCooldowns.tpaSeconds = 5;
        EztpConfig.commandCooldowns.tpaHereSeconds = 6;
        // The array is indexed by ordinal, so it must follow TeleportSource's declaration order.
        // rtpSeconds is still -1 from restore, so RTP inherits 30, and SYSTEM also gives the
        // global 30. HOME's 0 stays 0 instead of inheriting.
        int[] expected = {1, 0, 3, 30, 5, 6, 30}; // BACK, HOME, SPAWN, RTP, TPA, TPA_HERE, SYSTEM
        for (TeleportSource source : TeleportSource.values()) {
            assertEquals(expected[source.ordinal()], getConfiguredCooldownSeconds(source), source.name());
        }
        // Changing rtpSeconds after the first check shows that the value is read on every call
        // rather than fixed earlier.
        EztpConfig.commandCooldowns.rtpSeconds = 4;
        assertEquals(4, getConfiguredCooldownSeconds(TeleportSource.RTP));
    }

    @Test
    void bypassNodesLiftTheLimitsForTheirHoldersOnlyAndPoliciesAskAtCallTime() {
        permissions.registerPermissions();
        assertEquals(0, permissions.getTeleportRequestSendCooldownSeconds(operator));
        assertEquals(3, permissions.getTeleportRequestSendCooldownSeconds(plain));
        TeleportPolicy operatorPolicy = permissions.createTeleportPolicy(operator, TeleportSource.HOME);
        // The fields are delay, cooldown, cooldown bypass, cancel on movement and cross-dimension.
        // The operator gets no delay and no cooldown but is still cancelled by movement.
        assertEquals("0 0 true true true", describe(operatorPolicy));

        TeleportPolicy policy = permissions.createTeleportPolicy(plain, TeleportSource.HOME);
        assertEquals("3 30 false true true", describe(policy));
        // The grants change the same policy object that was already created. Its answers still
        // change, which shows TeleportPolicy consults permissions when asked and not when built.
        // The cooldown stays 30 because its bypass is not regranted, and moving cross-dimension to
        // OP takes that right away from Pat.
        grant(EztpPermission.BYPASS_TELEPORT_DELAY, DefaultPermissionLevel.ALL);
        grant(EztpPermission.BYPASS_MOVEMENT_CANCELLATION, DefaultPermissionLevel.ALL);
        grant(EztpPermission.CROSS_DIMENSION_TELEPORT, DefaultPermissionLevel.OP);
        assertEquals("0 30 false false false", describe(policy));
    }

    /**
     * Registers the node again with a new default level, replacing the level registerPermissions
     * gave it; the bypass test's last assertion relies on this.
     */
    private static void grant(EztpPermission permission, DefaultPermissionLevel level) {
        PermissionAPI.registerNode(permission.getNode(), level, "as a permission mod would");
    }

    /**
     * Joins the five policy values in a fixed order so that one assertEquals can compare them all.
     */
    private static String describe(TeleportPolicy policy) {
        return policy.getDelaySeconds() + " " + policy.getCooldownSeconds() + " " + policy.shouldBypassCooldown() + " "
                + policy.shouldCancelOnMovement() + " " + policy.canTeleportAcrossDimensions();
    }

    private EntityPlayerMP player(String name) {
        return new EntityPlayerMP(server.func_71218_a(0), name, UUID.randomUUID(), new StatisticsManagerServer());
    }
}
