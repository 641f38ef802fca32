/*
 * Wires the mod into Forge by owning the long-lived teleport, permission, random-teleport and
 * request managers and hooking them into three lifecycle events. Initialization registers
 * permissions and the two tick handlers once. Each server start resets the shared managers and
 * builds back, home and spawn managers from that server's stores. It then registers the player
 * event handlers and the commands, with /tp only when allowed. Server stop unregisters the
 * per-server handlers and resets the managers again, so the next start begins from the same reset
 * state.
 */
package com.github.pridavio.eztp;

import com.github.pridavio.eztp.command.CommandBack;
import com.github.pridavio.eztp.command.CommandDelHome;
import com.github.pridavio.eztp.command.CommandEztp;
import com.github.pridavio.eztp.command.CommandHome;
import com.github.pridavio.eztp.command.CommandHomes;
import com.github.pridavio.eztp.command.CommandRtp;
import com.github.pridavio.eztp.command.CommandSetHome;
import com.github.pridavio.eztp.command.CommandSetSpawn;
import com.github.pridavio.eztp.command.CommandSpawn;
import com.github.pridavio.eztp.command.CommandTp;
import com.github.pridavio.eztp.command.CommandTpAccept;
import com.github.pridavio.eztp.command.CommandTpDeny;
import com.github.pridavio.eztp.command.CommandTpa;
import com.github.pridavio.eztp.command.CommandTpaCancel;
import com.github.pridavio.eztp.command.CommandTpaHere;
import com.github.pridavio.eztp.config.EztpConfig;
import com.github.pridavio.eztp.data.WorldBackStore;
import com.github.pridavio.eztp.data.WorldHomeStore;
import com.github.pridavio.eztp.data.WorldSpawnStore;
import com.github.pridavio.eztp.event.PlayerEventHandler;
import com.github.pridavio.eztp.event.PlayerLifecycleHandler;
import com.github.pridavio.eztp.event.ServerTickHandler;
import com.github.pridavio.eztp.event.WorldTeleportTickHandler;
import com.github.pridavio.eztp.manager.BackManager;
import com.github.pridavio.eztp.manager.ConfigReloadManager;
import com.github.pridavio.eztp.manager.HomeManager;
import com.github.pridavio.eztp.manager.RandomTeleportManager;
import com.github.pridavio.eztp.manager.SpawnManager;
import com.github.pridavio.eztp.manager.TeleportManager;
import com.github.pridavio.eztp.manager.TeleportRequestManager;
import com.github.pridavio.eztp.permission.PermissionManager;

import net.minecraft.command.CommandTP;
import net.minecraft.command.ICommand;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppedEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Limits the mod to 1.12.2 and places no version requirement on the remote side.
 */
@Mod(
        modid = Eztp.MODID,
        name = Eztp.NAME,
        version = Eztp.VERSION,
        acceptedMinecraftVersions = "[1.12.2]",
        acceptableRemoteVersions = "*"
)
public final class Eztp {

    /**
     * MODID, NAME and VERSION feed the annotation above, which needs compile-time constants; NAME
     * also names the logger.
     */
    public static final String MODID = "eztp";
    public static final String NAME = "Eztp";
    public static final String VERSION = "1.1.2";

    private static final Logger LOGGER = LogManager.getLogger(NAME);

    /**
     * These four managers are created with the mod instance and reused across every server start,
     * which is why the lifecycle methods reset them; the random-teleport manager is built on this
     * same teleportManager instance.
     */
    private final TeleportManager teleportManager = new TeleportManager();
    private final PermissionManager permissionManager = new PermissionManager();
    private final RandomTeleportManager randomTeleportManager = new RandomTeleportManager(teleportManager);
    private final TeleportRequestManager teleportRequestManager = new TeleportRequestManager();
    /**
     * The two player handlers are non-null only between a server start and the following stop; the
     * stop handler relies on that to know what to unregister.
     */
    private PlayerEventHandler playerEventHandler;
    private PlayerLifecycleHandler playerLifecycleHandler;

    /**
     * Runs once at initialization; the tick handlers registered here are never unregistered, so
     * they keep serving the same manager instances across every later server start and stop.
     */
    @Mod.EventHandler
    public void initialize(final FMLInitializationEvent event) {
        permissionManager.registerPermissions();
        MinecraftForge.EVENT_BUS.register(new ServerTickHandler(teleportRequestManager, randomTeleportManager, teleportManager));
        MinecraftForge.EVENT_BUS.register(new WorldTeleportTickHandler(teleportManager));
    }

    @Mod.EventHandler
    public void onServerStarting(final FMLServerStartingEvent event) {
        // Reset before anything is built, because the same manager instances persist from any
        // earlier server run in this process.
        teleportManager.reset();
        randomTeleportManager.reset();
        teleportRequestManager.reset();
        // Back, home and spawn managers are bound to this server's stores, so unlike the fields
        // above they are rebuilt on every start.
        final BackManager backManager = new BackManager(new WorldBackStore(event.getServer()));
        // The back manager is attached to teleportManager before any handler or command that uses
        // teleportManager is registered.
        teleportManager.setBackManager(backManager);
        final HomeManager homeManager = new HomeManager(new WorldHomeStore(event.getServer()));
        final SpawnManager spawnManager = new SpawnManager(event.getServer(), new WorldSpawnStore(event.getServer()));

        // Handlers are kept in fields so onServerStopped can unregister exactly these instances,
        // which hold this server's back and spawn managers.
        playerEventHandler = new PlayerEventHandler(backManager, teleportRequestManager, randomTeleportManager, teleportManager);
        playerLifecycleHandler = new PlayerLifecycleHandler(spawnManager, teleportRequestManager, randomTeleportManager, teleportManager);
        MinecraftForge.EVENT_BUS.register(playerEventHandler);
        MinecraftForge.EVENT_BUS.register(playerLifecycleHandler);

        event.registerServerCommand(new CommandBack(backManager, teleportManager, permissionManager));
        event.registerServerCommand(new CommandSetHome(homeManager, permissionManager));
        event.registerServerCommand(new CommandHome(homeManager, teleportManager, permissionManager));
        event.registerServerCommand(new CommandHomes(homeManager, permissionManager));
        event.registerServerCommand(new CommandDelHome(homeManager, permissionManager));
        event.registerServerCommand(new CommandSetSpawn(spawnManager, permissionManager));
        event.registerServerCommand(new CommandSpawn(spawnManager, teleportManager, permissionManager));
        event.registerServerCommand(new CommandRtp(randomTeleportManager, teleportManager, permissionManager));
        // /tp is registered conditionally, between /rtp and /eztp; see registerTpExtension for the
        // rules.
        registerTpExtension(event, backManager);
        event.registerServerCommand(new CommandEztp(new ConfigReloadManager(), permissionManager));
        event.registerServerCommand(new CommandTpa(teleportRequestManager, permissionManager));
        event.registerServerCommand(new CommandTpaHere(teleportRequestManager, permissionManager));
        event.registerServerCommand(new CommandTpaCancel(teleportRequestManager, permissionManager));
        event.registerServerCommand(new CommandTpAccept(teleportRequestManager, teleportManager, permissionManager));
        event.registerServerCommand(new CommandTpDeny(teleportRequestManager, permissionManager));
    }

    @Mod.EventHandler
    public void onServerStopped(final FMLServerStoppedEvent event) {
        // Each handler is unregistered only if a start registered it, then cleared, so a repeated
        // stop does nothing and the next start registers fresh ones.
        if (playerEventHandler != null) {
            MinecraftForge.EVENT_BUS.unregister(playerEventHandler);
            playerEventHandler = null;
        }
        if (playerLifecycleHandler != null) {
            MinecraftForge.EVENT_BUS.unregister(playerLifecycleHandler);
            playerLifecycleHandler = null;
        }
        // Reset here as well as at start, so the shared managers are cleared both when a server
        // ends and before the next one begins.
        randomTeleportManager.reset();
        teleportRequestManager.reset();
        teleportManager.reset();
    }

    /**
     * Registers CommandTp only when the config enables it and the command currently stored under
     * the key tp passes canExtendTpCommand; otherwise it logs a warning and leaves the existing
     * command in place.
     */
    private void registerTpExtension(final FMLServerStartingEvent event, final BackManager backManager) {
        if (!EztpConfig.enableTpExtension) {
            return;
        }
        // The map lookup yields null when nothing is stored under tp, which canExtendTpCommand
        // accepts, so by the time the warning below runs existing is never null.
        final ICommand existing = event.getServer().func_71187_D().func_71555_a().get("tp");
        if (!canExtendTpCommand(existing)) {
            LOGGER.warn("Skipping EZTP /tp extension because {} already registered /tp", existing.getClass().getName());
            return;
        }
        event.registerServerCommand(new CommandTp(
                backManager, permissionManager, randomTeleportManager, teleportManager));
    }

    /**
     * Accepts only an empty slot or an object whose class is exactly CommandTP: null gives true
     * and a vanilla CommandTP gives true, but a subclass of CommandTP or any other command gives
     * false, because getClass is compared with == rather than instanceof.
     */
    static boolean canExtendTpCommand(final ICommand existing) {
        return existing == null || existing.getClass() == CommandTP.class;
    }
}
