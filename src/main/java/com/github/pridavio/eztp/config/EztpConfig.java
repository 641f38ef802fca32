/*
 * Declares the mod's settings as public static fields that Forge's annotation-driven config system
 * binds to the "eztp" config file. The nested final objects become subcategories, and the
 * annotations supply file comments, numeric bounds and restart flags. The fields are public and
 * mutable, so other code can read them directly. Nothing here enforces rules between fields, so
 * cooldown inheritance, radius ordering and the home-name pattern must be applied where the values
 * are used. The two enums list the allowed choices for permission defaults and for the random
 * teleport center, and the file stores them by constant name.
 */
package com.github.pridavio.eztp.config;

import net.minecraftforge.common.config.Config;

/**
 * Runtime configuration values grouped into nested objects.
 */
@Config(modid = "eztp")
public final class EztpConfig {

    /**
     * Every setting is static and lives on the class itself, so the private constructor keeps
     * anyone from creating an instance that would hold no state of its own.
     */
    private EztpConfig() {}

    /**
     * Strings get no range annotation, so the documented limit of 1-16 letters, digits or
     * underscores is not checked by this declaration and has to be enforced by the code that reads
     * it.
     */
    @Config.Comment({
        "Default name used when /sethome is called without a name.",
        "Default: home. Valid values: 1-16 letters, numbers, or underscores."
    })
    public static String defaultHomeName = "home";

    /**
     * The lower bound of 1 means the configured limit can never be zero, so a player without the
     * home-limit bypass can always keep at least one home.
     */
    @Config.Comment({
        "Maximum number of homes each player can save.",
        "Default: 5. Valid range: 1-2147483647.",
        "Very large values increase saved-data size and command completion cost."
    })
    @Config.RangeInt(min = 1, max = Integer.MAX_VALUE)
    public static int maxHomeCount = 5;

    /**
     * The value is in whole seconds. A consumer that converts it to server ticks by multiplying by
     * 20 overflows an int near the upper bound: 2147483647 × 20 does not fit, so such a conversion
     * needs a long.
     */
    @Config.Comment({
        "Seconds a player must remain still before teleporting.",
        "Default: 3. Valid range: 0-2147483647 seconds."
    })
    @Config.RangeInt(min = 0, max = Integer.MAX_VALUE)
    public static int teleportDelaySeconds = 3;

    /**
     * This fallback is also in seconds, so converting it to milliseconds has the same overflow
     * concern: 2147483647 × 1000 exceeds int range. It is used whenever the matching
     * commandCooldowns entry is -1.
     */
    @Config.Comment({
        "Fallback cooldown after a successful teleport, in seconds.",
        "Default: 30. Valid range: 0-2147483647 seconds.",
        "Each command can override this value in commandCooldowns."
    })
    @Config.RangeInt(min = 0, max = Integer.MAX_VALUE)
    public static int teleportCooldownSeconds = 30;

    /**
     * Example with homeSeconds 10 and spawnSeconds -1, so /spawn falls back to 30. When sharing is
     * on, a successful /home locks all five commands for 10 seconds, and a successful /spawn locks
     * them for 30.
     */
    @Config.Comment({
        "Make /back, /home, /spawn, /rtp, and accepted TPA teleports share",
        "one player-wide cooldown pool. The successful command's configured",
        "cooldown duration is used. Request throttling, /tp, and system",
        "spawn or respawn placement are not included.",
        "Default: false. Valid values: true or false."
    })
    public static boolean shareTeleportCooldowns = false;

    @Config.Comment({
        "Cancel a pending teleport when the player takes actual damage during its warmup.",
        "Canceled or zero final damage does not interrupt teleportation.",
        "Default: true. Valid values: true or false."
    })
    public static boolean cancelTeleportOnDamage = true;

    /**
     * The restart flag tells Forge's config GUI that edits take effect only after the game
     * restarts, because the /tp extension is decided once at startup.
     */
    @Config.Comment({
        "Extend vanilla /tp with the permission-aware /tp <player> self-teleport form.",
        "Default: true. EZTP will still yield when another mod already replaced /tp.",
        "Changing this value requires a game or server restart."
    })
    @Config.RequiresMcRestart
    public static boolean enableTpExtension = true;

    /**
     * The reference is final, but Forge writes into the fields of this same instance. Example:
     * with homeSeconds 10, rtpSeconds -1 and teleportCooldownSeconds 30, /home waits 10 seconds
     * and /rtp waits 30.
     */
    @Config.Comment({
        "Independent cooldown duration overrides for each teleport command.",
        "A value of -1 inherits teleportCooldownSeconds."
    })
    public static final CooldownSettings commandCooldowns = new CooldownSettings();

    /**
     * The reference is held final like the other subcategories, and its single flag switches /back
     * between tracking every teleport and tracking only deaths.
     */
    @Config.Comment({
        "Behavior of saved /back locations.",
        "The default keeps the familiar previous-teleport and death behavior."
    })
    public static final BackSettings back = new BackSettings();

    /**
     * The flags here only control sounds. The teleport delay and cooldown timing are set by the
     * fields above and do not change when effects are turned off.
     */
    @Config.Comment({
        "Small audiovisual cues for delayed and successful teleports.",
        "All effects are server-driven and can be disabled independently."
    })
    public static final TeleportEffectSettings effects = new TeleportEffectSettings();

    @Config.Comment({
        "Automatic behavior for the global spawn point.",
        "Defaults: both options are true. Valid values: true or false."
    })
    public static final SpawnSettings spawn = new SpawnSettings();

    /**
     * Groups the search area, dimension filter and per-tick budget for /rtp. Each numeric field is
     * range-checked by itself, with no check between fields.
     */
    @Config.Comment({
        "Safe random teleport settings for /rtp.",
        "Defaults favor safe overworld exploration; ranges and valid values are documented below."
    })
    public static final RandomTeleportSettings randomTeleport =
        new RandomTeleportSettings();

    /**
     * Request expiry and throttling are configured here, apart from the post-teleport cooldowns,
     * which come from commandCooldowns.tpaSeconds and tpaHereSeconds.
     */
    @Config.Comment({
        "Player-to-player teleport request settings.",
        "These settings apply to /tpa and /tpahere requests."
    })
    public static final TeleportRequestSettings teleportRequests =
        new TeleportRequestSettings();

    /**
     * These limits affect only how many entries one chat message lists. The saved homes and the
     * requests held in memory are not trimmed by them.
     */
    @Config.Comment({
        "Chat list presentation limits.",
        "These limits prevent oversized chat packets while keeping stored data unrestricted."
    })
    public static final ChatDisplaySettings chatDisplay =
        new ChatDisplaySettings();

    /**
     * The restart flag covers the whole subcategory, because permission defaults are registered
     * with Forge's permission API once at startup, and editing them at runtime has no effect until
     * the next launch.
     */
    @Config.Comment({
        "Default access for EZTP permission nodes.",
        "EVERYONE allows all players, OPERATORS allows server operators, and NOBODY denies all.",
        "A Forge-compatible permission mod can override these defaults using the fixed node names.",
        "Permission default changes require a game or server restart.",
        "Defaults vary by node and are documented below. Valid values: EVERYONE, OPERATORS, or NOBODY."
    })
    @Config.RequiresMcRestart
    public static final PermissionSettings permissions =
        new PermissionSettings();

    /**
     * Forge writes enum settings by constant name, so renaming a constant makes existing config
     * entries stop matching.
     */
    public enum PermissionDefault {
        EVERYONE,
        OPERATORS,
        NOBODY
    }

    /**
     * WORLD_SPAWN and PLAYER take the center from the world or the player. Only FIXED reads
     * fixedCenterX and fixedCenterZ, so those two fields are ignored for the other origins.
     */
    public enum RandomTeleportOrigin {
        WORLD_SPAWN,
        PLAYER,
        FIXED
    }

    /**
     * Each field accepts -1 as a sentinel meaning "use teleportCooldownSeconds". Any value of 0 or
     * above replaces the fallback for that one command only.
     */
    public static final class CooldownSettings {
        @Config.Comment({
            "Cooldown for /back. Default: -1 (inherit).",
            "Valid range: -1 to 2147483647 seconds."
        })
        @Config.RangeInt(min = -1, max = Integer.MAX_VALUE)
        public int backSeconds = -1;

        @Config.Comment({
            "Cooldown for /home. Default: -1 (inherit).",
            "Valid range: -1 to 2147483647 seconds."
        })
        @Config.RangeInt(min = -1, max = Integer.MAX_VALUE)
        public int homeSeconds = -1;

        @Config.Comment({
            "Cooldown for /spawn. Default: -1 (inherit).",
            "Valid range: -1 to 2147483647 seconds."
        })
        @Config.RangeInt(min = -1, max = Integer.MAX_VALUE)
        public int spawnSeconds = -1;

        @Config.Comment({
            "Cooldown for /rtp. Default: -1 (inherit).",
            "Valid range: -1 to 2147483647 seconds."
        })
        @Config.RangeInt(min = -1, max = Integer.MAX_VALUE)
        public int rtpSeconds = -1;

        /**
         * This cooldown is charged to the player who is moved. After a /tpa that is the sender,
         * which is why it is kept separate from tpaHereSeconds.
         */
        @Config.Comment({
            "Cooldown applied to the moved player after an accepted /tpa.",
            "Default: -1 (inherit). Valid range: -1 to 2147483647 seconds."
        })
        @Config.RangeInt(min = -1, max = Integer.MAX_VALUE)
        public int tpaSeconds = -1;

        /**
         * After an accepted /tpahere, the moved player is the recipient, so this duration applies
         * to a different player than tpaSeconds does.
         */
        @Config.Comment({
            "Cooldown applied to the moved player after an accepted /tpahere.",
            "Default: -1 (inherit). Valid range: -1 to 2147483647 seconds."
        })
        @Config.RangeInt(min = -1, max = Integer.MAX_VALUE)
        public int tpaHereSeconds = -1;
    }

    /**
     * This holds only one flag, which changes how return points are recorded rather than how /back
     * teleports.
     */
    public static final class BackSettings {
        @Config.Comment({
            "Allow /back only once after each death.",
            "When enabled, ordinary teleports do not create or replace a return point.",
            "The return is consumed only after /back teleports successfully.",
            "Default: false. Valid values: true or false."
        })
        public boolean deathOnlyOnce = false;
    }

    /**
     * Both sound flags share soundVolume, so a volume of 0.0 silences the countdown and success
     * cues even while their flags stay true.
     */
    public static final class TeleportEffectSettings {
        @Config.Comment({
            "Play a quiet note during the final three countdown seconds.",
            "Default: true. Valid values: true or false."
        })
        public boolean playCountdownSound = true;

        @Config.Comment({
            "Play the vanilla player level-up sound after a successful teleport.",
            "Default: true. Valid values: true or false."
        })
        public boolean playTeleportSound = true;

        /**
         * Stored as a double for Forge's RangeDouble check. Sound APIs take floats, so the value
         * is narrowed when played, and 0.8 converts without visible change.
         */
        @Config.Comment({
            "Volume used by EZTP countdown and success sounds.",
            "Default: 0.8. Valid range: 0.0-16.0."
        })
        @Config.RangeDouble(min = 0.0D, max = 16.0D)
        public double soundVolume = 0.8D;
    }

    /**
     * Both options apply only after /setspawn has stored a custom spawn. Without one, they have no
     * effect whichever way they are set.
     */
    public static final class SpawnSettings {
        @Config.Comment({
            "Move first-time players to the custom global spawn when one is set.",
            "Without /setspawn, vanilla keeps control of initial spawn placement.",
            "Default: true. Valid values: true or false."
        })
        public boolean moveNewPlayersToSpawn = true;

        @Config.Comment({
            "Move unbound respawns to the custom global spawn when one is set.",
            "Without /setspawn, vanilla keeps control of respawn placement.",
            "Default: true. Valid values: true or false."
        })
        public boolean moveUnboundRespawnsToSpawn = true;
    }

    /**
     * The search is bounded by chunkRetryCount + 1 chunks, each checking up to maxSearchAttempts
     * columns. With the defaults that is 3 chunks × 64 columns, or at most 192 columns per /rtp.
     */
    public static final class RandomTeleportSettings {
        @Config.Comment({
            "Dimensions where /rtp is allowed.",
            "Default: 0. Add -1, 1, or Mod dimension ids only after checking their terrain."
        })
        public int[] allowedDimensions = { 0 };

        @Config.Comment({
            "Center used for the random radius.",
            "Default: WORLD_SPAWN. Valid values: WORLD_SPAWN, PLAYER, or FIXED."
        })
        public RandomTeleportOrigin origin = RandomTeleportOrigin.WORLD_SPAWN;

        /**
         * The center coordinates have the same bound as the radii, so a center and a radius can
         * together point beyond that bound. Keeping the destination inside it is up to the code
         * that picks the point.
         */
        @Config.Comment({
            "X coordinate used when origin is FIXED.",
            "Default: 0. Valid range: -29999984 to 29999984."
        })
        @Config.RangeInt(min = -29999984, max = 29999984)
        public int fixedCenterX = 0;

        @Config.Comment({
            "Z coordinate used when origin is FIXED.",
            "Default: 0. Valid range: -29999984 to 29999984."
        })
        @Config.RangeInt(min = -29999984, max = 29999984)
        public int fixedCenterZ = 0;

        /**
         * The range annotation checks this value alone, so a minimum larger than
         * maximumRadiusBlocks is not rejected here. Setting both to 0 places every target at the
         * center column.
         */
        @Config.Comment({
            "Minimum horizontal distance from the configured center, in blocks.",
            "Default: 1000. Valid range: 0-29999984 blocks."
        })
        @Config.RangeInt(min = 0, max = 29999984)
        public int minimumRadiusBlocks = 1_000;

        /**
         * With the defaults, the distance from the center lies between 1000 and 5000 blocks
         * horizontally.
         */
        @Config.Comment({
            "Maximum horizontal distance from the configured center, in blocks.",
            "Default: 5000. Valid range: 0-29999984 blocks."
        })
        @Config.RangeInt(min = 0, max = 29999984)
        public int maximumRadiusBlocks = 5_000;

        /**
         * The bounds 1-254 apply to the feet position. Unlike the radius pair, the reversed-order
         * case for this pair is documented as handled.
         */
        @Config.Comment({
            "Lowest allowed Y coordinate for the player's feet.",
            "Default: 2. Valid range: 1-254. Reversed min/max values are normalized safely."
        })
        @Config.RangeInt(min = 1, max = 254)
        public int minimumY = 2;

        @Config.Comment({
            "Highest allowed Y coordinate for the player's feet.",
            "Default: 254. Valid range: 1-254."
        })
        @Config.RangeInt(min = 1, max = 254)
        public int maximumY = 254;

        /**
         * The cap of 196 equals 14 × 14. A value of 196 therefore lets every interior column be
         * checked before the search moves to the next chunk.
         */
        @Config.Comment({
            "Maximum unique surface columns checked inside each selected chunk.",
            "Default: 64. Valid range: 1-196. Applied independently to every attempted chunk.",
            "196 is the physical limit of the safe 14 by 14 interior search area."
        })
        @Config.RangeInt(min = 1, max = 196)
        public int maxSearchAttempts = 64;

        /**
         * A value of 0 means only one chunk is tried, and the maximum of 100 means up to 101. Each
         * extra chunk may force terrain generation.
         */
        @Config.Comment({
            "Number of additional chunks tried after the first chunk has no safe landing.",
            "Default: 2. Valid range: 0-100. Total requested chunks are this value plus one.",
            "High values can make searches last longer and generate more terrain."
        })
        @Config.RangeInt(min = 0, max = 100)
        public int chunkRetryCount = 2;

        /**
         * Each player gets at most one chunk attempt per tick. With the default of 1, three
         * players searching at once take turns, and each waits about three ticks between attempts.
         */
        @Config.Comment({
            "Maximum number of different player RTP chunk attempts processed per server tick.",
            "Default: 1. Valid range: 1-100. Each player is limited to one attempt per tick.",
            "Values above 1 improve throughput but may increase a single tick's generation cost."
        })
        @Config.RangeInt(min = 1, max = 100)
        public int chunkAttemptsPerTick = 1;

        /**
         * The entries are namespaced registry names. Unknown names are ignored rather than failing
         * the load, so a typo quietly removes that block from the list.
         */
        @Config.Comment({
            "Blocks that cannot be occupied or used as landing ground.",
            "Defaults cover common damage, trap, portal, and Nether-roof blocks.",
            "Use Minecraft 1.12.2 registry names. Invalid entries are ignored."
        })
        public String[] unsafeBlocks = {
            "minecraft:bedrock",
            "minecraft:cactus",
            "minecraft:fire",
            "minecraft:flowing_lava",
            "minecraft:lava",
            "minecraft:magma",
            "minecraft:portal",
            "minecraft:end_portal",
            "minecraft:end_gateway",
            "minecraft:web"
        };
    }

    /**
     * Sending throttle, expiry and inbox size are each checked separately. Accepting a request is
     * governed by commandCooldowns instead.
     */
    public static final class TeleportRequestSettings {
        @Config.Comment({
            "Minimum seconds between teleport requests sent by one player.",
            "Default: 3. Set to 0 to disable. Operators with cooldown bypass ignore this limit.",
            "Valid range: 0-2147483647 seconds."
        })
        @Config.RangeInt(min = 0, max = Integer.MAX_VALUE)
        public int sendCooldownSeconds = 3;

        /**
         * The minimum of 1 keeps requests from expiring in the same moment they are created.
         */
        @Config.Comment({
            "Seconds before an unanswered /tpa or /tpahere request expires.",
            "Default: 60. Valid range: 1-2147483647 seconds."
        })
        @Config.RangeInt(min = 1, max = Integer.MAX_VALUE)
        public int expirationSeconds = 60;

        /**
         * The inbox is counted per receiving player. Once it holds this many pending requests, the
         * limit applies to further incoming ones.
         */
        @Config.Comment({
            "Maximum simultaneous incoming teleport requests per player.",
            "Default: 10. Valid range: 1-2147483647.",
            "Very large values may create long /tpaccept and /tpdeny suggestion lists."
        })
        @Config.RangeInt(min = 1, max = Integer.MAX_VALUE)
        public int maximumIncomingRequests = 10;
    }

    /**
     * Both limits stop at 100 entries, keeping each chat message well inside the vanilla packet
     * size however much data is stored.
     */
    public static final class ChatDisplaySettings {
        @Config.Comment({
            "Homes shown on each /homes page.",
            "Default: 10. Valid range: 1-100. The upper limit protects the vanilla chat packet."
        })
        @Config.RangeInt(min = 1, max = 100)
        public int homesPerPage = 10;

        @Config.Comment({
            "Teleport requests shown when /tpaccept or /tpdeny needs a player name.",
            "Default: 10. Valid range: 1-100. Remaining requests stay accessible by name and tab completion."
        })
        @Config.RangeInt(min = 1, max = 100)
        public int teleportRequestsShown = 10;
    }

    /**
     * Each field is the default for one fixed node named in its comment. A Forge permission mod
     * can override a node, and the config entry still decides the result when no override exists.
     */
    public static final class PermissionSettings {
        @Config.Comment({
            "eztp.command.back - use /back",
            "Default: EVERYONE. Valid values: EVERYONE, OPERATORS, or NOBODY."
        })
        public PermissionDefault backCommand = PermissionDefault.EVERYONE;

        @Config.Comment({
            "eztp.command.home - use /home",
            "Default: EVERYONE. Valid values: EVERYONE, OPERATORS, or NOBODY."
        })
        public PermissionDefault homeCommand = PermissionDefault.EVERYONE;

        @Config.Comment({
            "eztp.command.sethome - use /sethome",
            "Default: EVERYONE. Valid values: EVERYONE, OPERATORS, or NOBODY."
        })
        public PermissionDefault setHomeCommand = PermissionDefault.EVERYONE;

        @Config.Comment({
            "eztp.command.delhome - use /delhome",
            "Default: EVERYONE. Valid values: EVERYONE, OPERATORS, or NOBODY."
        })
        public PermissionDefault deleteHomeCommand = PermissionDefault.EVERYONE;

        @Config.Comment({
            "eztp.command.spawn - use /spawn",
            "Default: EVERYONE. Valid values: EVERYONE, OPERATORS, or NOBODY."
        })
        public PermissionDefault spawnCommand = PermissionDefault.EVERYONE;

        @Config.Comment({
            "eztp.command.setspawn - use /setspawn",
            "Default: OPERATORS. Valid values: EVERYONE, OPERATORS, or NOBODY."
        })
        public PermissionDefault setSpawnCommand = PermissionDefault.OPERATORS;

        @Config.Comment({
            "eztp.command.rtp - use /rtp",
            "Default: EVERYONE. Valid values: EVERYONE, OPERATORS, or NOBODY."
        })
        public PermissionDefault rtpCommand = PermissionDefault.EVERYONE;

        @Config.Comment({
            "eztp.command.reload - use /eztp reload",
            "Default: OPERATORS. Valid values: EVERYONE, OPERATORS, or NOBODY."
        })
        public PermissionDefault reloadCommand = PermissionDefault.OPERATORS;

        /**
         * This node covers only the added self-teleport form. Every other /tp syntax is checked by
         * vanilla's operator rules, whatever this value is.
         */
        @Config.Comment({
            "eztp.command.tp - use the added /tp <player> self-teleport form",
            "Default: OPERATORS. Other vanilla /tp forms keep vanilla OP permission checks."
        })
        public PermissionDefault tpCommand = PermissionDefault.OPERATORS;

        @Config.Comment({
            "eztp.command.tpa - use /tpa",
            "Default: EVERYONE. Valid values: EVERYONE, OPERATORS, or NOBODY."
        })
        public PermissionDefault tpaCommand = PermissionDefault.EVERYONE;

        @Config.Comment({
            "eztp.command.tpahere - use /tpahere",
            "Default: EVERYONE. Valid values: EVERYONE, OPERATORS, or NOBODY."
        })
        public PermissionDefault tpaHereCommand = PermissionDefault.EVERYONE;

        @Config.Comment({
            "eztp.command.tpaccept - use /tpaccept and /tpyes",
            "Default: EVERYONE. Valid values: EVERYONE, OPERATORS, or NOBODY."
        })
        public PermissionDefault tpAcceptCommand = PermissionDefault.EVERYONE;

        @Config.Comment({
            "eztp.command.tpdeny - use /tpdeny and /tpno",
            "Default: EVERYONE. Valid values: EVERYONE, OPERATORS, or NOBODY."
        })
        public PermissionDefault tpDenyCommand = PermissionDefault.EVERYONE;

        @Config.Comment({
            "eztp.command.tpacancel - use /tpacancel",
            "Default: EVERYONE. Valid values: EVERYONE, OPERATORS, or NOBODY."
        })
        public PermissionDefault tpaCancelCommand = PermissionDefault.EVERYONE;

        /**
         * This node applies across all EZTP teleports, so setting it to NOBODY keeps /home,
         * /spawn, /back and accepted requests inside the player's current dimension.
         */
        @Config.Comment({
            "eztp.teleport.cross_dimension - use EZTP teleports across dimensions",
            "Default: EVERYONE. Valid values: EVERYONE, OPERATORS, or NOBODY."
        })
        public PermissionDefault crossDimensionTeleport = PermissionDefault.EVERYONE;

        @Config.Comment({
            "eztp.bypass.home_limit - ignore maxHomeCount",
            "Default: OPERATORS. Valid values: EVERYONE, OPERATORS, or NOBODY."
        })
        public PermissionDefault bypassHomeLimit = PermissionDefault.OPERATORS;

        @Config.Comment({
            "eztp.bypass.teleport_delay - ignore teleportDelaySeconds",
            "Default: OPERATORS. Valid values: EVERYONE, OPERATORS, or NOBODY."
        })
        public PermissionDefault bypassTeleportDelay = PermissionDefault.OPERATORS;

        /**
         * The bypass covers every command cooldown, including the shared pool. The request-sending
         * throttle is also skipped for operators holding it.
         */
        @Config.Comment({
            "eztp.bypass.teleport_cooldown - ignore all command cooldowns",
            "Default: OPERATORS. Valid values: EVERYONE, OPERATORS, or NOBODY."
        })
        public PermissionDefault bypassTeleportCooldown = PermissionDefault.OPERATORS;

        /**
         * NOBODY is the default, so movement cancels a pending teleport for every player,
         * operators included, until this is changed or a permission mod grants the node.
         */
        @Config.Comment({
            "eztp.bypass.movement_cancel - moving does not cancel a pending teleport",
            "Default: NOBODY. Valid values: EVERYONE, OPERATORS, or NOBODY."
        })
        public PermissionDefault bypassMovementCancellation = PermissionDefault.NOBODY;
    }
}
