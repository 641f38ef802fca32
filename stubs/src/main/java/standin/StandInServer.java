// Stand-in for the Forge server that hosts the mod: it loads the @Mod class as Forge does (config
// first, then FMLInitializationEvent), starts a MinecraftServer with its worlds, posts the mod's
// events and ticks, and takes typed console lines for players (see README.md). It does the host's
// plain work only; the mod's own logic stays in the mod.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.PlayerList;
import net.minecraft.stats.StatList;
import net.minecraft.stats.StatisticsManagerServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Config;
import net.minecraftforge.common.config.ConfigManager;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppedEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerLoggedInEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerLoggedOutEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent.PlayerRespawnEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.server.permission.PermissionAPI;

public final class StandInServer {
    private final String modClassName;
    private final File runDir;
    private final Consumer<String> console;
    private final PlayerList playerList = new PlayerList();
    private Object mod;
    private MinecraftServer server;
    /** The saved world: its spawn, and the players who have been online, by name, where they left. */
    private NBTTagCompound level;
    private NBTTagCompound savedPlayers;

    public StandInServer(String modClassName, File runDir, Consumer<String> console) {
        this.modClassName = modClassName;
        this.runDir = runDir;
        this.console = console;
    }

    /** Arguments: the @Mod class (default com.github.pridavio.eztp.Eztp) and the run folder (default run). */
    public static void main(String[] args) throws IOException {
        System.setProperty("log4j2.level", "INFO");
        StandInServer host = new StandInServer(args.length > 0 ? args[0] : "com.github.pridavio.eztp.Eztp",
                new File(args.length > 1 ? args[1] : "run"), System.out::println);
        host.start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null && host.execute(line)) {
            System.out.flush();
        }
        host.stop();
    }

    public MinecraftServer getServer() {
        return server;
    }

    /**
     * A new game, as a new process would start it: no listeners, permission nodes or configs yet; the
     * mod's config is loaded, the mod created and initialised; then the server starts.
     */
    public void start() {
        MinecraftForge.EVENT_BUS.clear();
        PermissionAPI.clear();
        ConfigManager.reset();
        try {
            Class<?> modClass = Class.forName(modClassName);
            String modid = modClass.getAnnotation(Mod.class).modid();
            for (Class<?> configClass : findConfigClasses(modClass)) {
                ConfigManager.register(configClass, new File(runDir, "config"));
            }
            ConfigManager.sync(modid, Config.Type.INSTANCE);
            mod = modClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException | IOException | URISyntaxException exception) {
            throw new IllegalStateException("Cannot load mod " + modClassName, exception);
        }
        callMod(new FMLInitializationEvent());
        File worldFolder = new File(runDir, "world");
        File levelFile = new File(worldFolder, "level.dat");
        level = levelFile.isFile() ? NBTTagCompound.read(levelFile) : new NBTTagCompound();
        savedPlayers = level.func_74775_l("players");
        server = new MinecraftServer(worldFolder, playerList, console);
        if (level.func_150297_b("spawn", 10)) {
            NBTTagCompound spawn = level.func_74775_l("spawn");
            server.func_71218_a(0).func_175652_B(new BlockPos(spawn.func_74762_e("x"), spawn.func_74762_e("y"),
                    spawn.func_74762_e("z")));
        }
        callMod(new FMLServerStartingEvent(server));
        console.accept("Server started");
    }

    /** Every player leaves, the worlds and players are saved, and the mod hears that the server stopped. */
    public void stop() {
        if (server == null) {
            return;
        }
        for (EntityPlayerMP player : new ArrayList<EntityPlayerMP>(playerList.getPlayers())) {
            leave(player);
        }
        for (WorldServer world : server.getWorlds()) {
            world.getPerWorldStorage().saveAllData();
        }
        BlockPos spawnPoint = server.func_71218_a(0).func_175694_M();
        NBTTagCompound spawn = new NBTTagCompound();
        spawn.func_74768_a("x", spawnPoint.func_177958_n());
        spawn.func_74768_a("y", spawnPoint.func_177956_o());
        spawn.func_74768_a("z", spawnPoint.func_177952_p());
        level.func_74782_a("spawn", spawn);
        level.func_74782_a("players", savedPlayers);
        level.write(new File(runDir, "world/level.dat"));
        callMod(new FMLServerStoppedEvent());
        server = null;
        console.accept("Server stopped");
    }

    /** Runs one console line; returns false when the line stops the server. */
    public boolean execute(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "":
                    return true;
                case "stop":
                    stop();
                    return false;
                case "restart":
                    stop();
                    start();
                    return true;
                case "join":
                    join(words[1], words.length > 2 && "op".equals(words[2]));
                    return true;
                case "leave":
                    leave(player(words[1]));
                    return true;
                case "tick":
                    tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                    return true;
                case "move":
                    move(player(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                            Double.parseDouble(words[4]), words.length > 5 ? Integer.parseInt(words[5]) : null);
                    return true;
                case "hurt":
                    // Only the event is posted, so no health is lost whether or not a listener
                    // cancels it. In the game, an uncancelled damage event lowers the entity's
                    // health.
                    MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(player(words[1]), Float.parseFloat(words[2])));
                    return true;
                case "kill":
                    kill(player(words[1]));
                    return true;
                case "lang":
                    player(words[1]).handleClientSettings(words[2]);
                    return true;
                case "where":
                    EntityPlayerMP player = player(words[1]);
                    console.accept(player.func_70005_c_() + " is in dimension " + player.field_71093_bK + " at "
                            + player.field_70165_t + " " + player.field_70163_u + " " + player.field_70161_v
                            + " facing " + player.field_70177_z + " " + player.field_70125_A);
                    return true;
                case "tab":
                    String typed = line.substring(line.indexOf('/'));
                    console.accept("[" + words[1] + "] tab: " + String.join(", ",
                            server.getCommandHandler().getTabCompletions(player(words[1]), typed)));
                    return true;
                default:
                    if (words[0].startsWith("/")) {
                        server.getCommandHandler().executeCommand(server, line.trim());
                    } else {
                        server.getCommandHandler().executeCommand(player(words[0]),
                                line.trim().substring(words[0].length()).trim());
                    }
                    return true;
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException exception) {
            console.accept("Cannot run console line '" + line + "': " + exception.getMessage());
            return true;
        }
    }

    private EntityPlayerMP player(String name) {
        EntityPlayerMP player = playerList.getPlayerByUsername(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    /** Walks to x y z; with a dimension, through a portal into that dimension's world. */
    private void move(EntityPlayerMP player, double x, double y, double z, Integer dimension) {
        if (dimension != null && dimension != player.field_71093_bK) {
            if (server.func_71218_a(dimension) == null) {
                throw new IllegalArgumentException("no dimension " + dimension);
            }
            player.changeDimension(dimension, (world, entity, yaw) -> { });
        }
        player.func_70012_b(x, y, z, player.field_70177_z, player.field_70125_A);
    }

    /** Joins at the world spawn the first time and where the player left later. */
    private void join(String name, boolean op) {
        if (playerList.getPlayerByUsername(name) != null) {
            throw new IllegalArgumentException(name + " is already online");
        }
        // Operator status comes from the console line rather than from the server's ops list.
        playerList.setOp(name, op);
        // Saved positions and leave counts are kept in level.dat under the player's name, while
        // the game keeps them per UUID in its playerdata and stats folders.
        NBTTagCompound saved = savedPlayers.func_74775_l(name);
        StatisticsManagerServer stats = new StatisticsManagerServer();
        stats.increaseStat(StatList.field_188097_g, saved.func_74762_e("leaveGame"));
        EntityPlayerMP player = new EntityPlayerMP(server.func_71218_a(saved.func_74762_e("dimension")), name,
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), stats);
        if (savedPlayers.func_150297_b(name, 10)) {
            player.func_70012_b(saved.func_74769_h("x"), saved.func_74769_h("y"), saved.func_74769_h("z"),
                    saved.func_74760_g("yaw"), saved.func_74760_g("pitch"));
        } else {
            placeAtSpawn(player);
        }
        player.field_71135_a = new NetHandlerPlayServer(server, player);
        playerList.getPlayers().add(player);
        console.accept(name + " joined the game");
        MinecraftForge.EVENT_BUS.post(new PlayerLoggedInEvent(player));
    }

    private void leave(EntityPlayerMP player) {
        MinecraftForge.EVENT_BUS.post(new PlayerLoggedOutEvent(player));
        player.func_147099_x().increaseStat(StatList.field_188097_g, 1);
        player.isDead = true;
        playerList.getPlayers().remove(player);
        NBTTagCompound saved = new NBTTagCompound();
        saved.func_74768_a("dimension", player.field_71093_bK);
        saved.func_74780_a("x", player.field_70165_t);
        saved.func_74780_a("y", player.field_70163_u);
        saved.func_74780_a("z", player.field_70161_v);
        saved.func_74776_a("yaw", player.field_70177_z);
        saved.func_74776_a("pitch", player.field_70125_A);
        saved.func_74768_a("leaveGame", player.func_147099_x().func_77444_a(StatList.field_188097_g));
        savedPlayers.func_74782_a(player.func_70005_c_(), saved);
        console.accept(player.func_70005_c_() + " left the game");
    }

    /** Death, then the respawn: a new player entity at the overworld spawn, as the stand-in has no beds. */
    private void kill(EntityPlayerMP player) {
        // The death goes ahead whatever listeners do. Forge's LivingDeathEvent is cancelable and a
        // cancel stops the death, but setCanceled on this stub's event throws.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player));
        player.isDead = true;
        console.accept(player.func_70005_c_() + " died");
        // The respawn follows at once here. In the game, it waits until the client asks to
        // respawn.
        EntityPlayerMP respawned = new EntityPlayerMP(server.func_71218_a(0), player.func_70005_c_(),
                player.func_110124_au(), player.func_147099_x());
        respawned.field_71135_a = new NetHandlerPlayServer(server, respawned);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, player));
        placeAtSpawn(respawned);
        playerList.getPlayers().set(playerList.getPlayers().indexOf(player), respawned);
        MinecraftForge.EVENT_BUS.post(new PlayerRespawnEvent(respawned, false));
    }

    /** The overworld spawn, lifted while a block is in the way. */
    private void placeAtSpawn(EntityPlayerMP player) {
        WorldServer overworld = server.func_71218_a(0);
        BlockPos spawn = overworld.func_175694_M();
        // A player placed here always stands at the centre of the spawn block. The game spreads a
        // new overworld player randomly within the spawn radius.
        player.func_70012_b(spawn.func_177958_n() + 0.5D, spawn.func_177956_o(), spawn.func_177952_p() + 0.5D, 0, 0);
        while (player.field_70163_u < 256 && !overworld.func_184144_a(player, player.func_174813_aQ()).isEmpty()) {
            player.field_70163_u++;
        }
    }

    private void tick(int count) {
        for (int tick = 0; tick < count; tick++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            for (WorldServer world : server.getWorlds()) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(world, TickEvent.Phase.START));
                loadChunksAroundPlayers(world);
                MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(world, TickEvent.Phase.END));
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        }
    }

    /** The world's own tick loads the chunk of each player in it and the chunks next to that one. */
    private void loadChunksAroundPlayers(WorldServer world) {
        for (EntityPlayerMP player : playerList.getPlayers()) {
            if (player.func_71121_q() == world) {
                // Only the 3 by 3 chunks around each player are loaded. The game's player chunk
                // map keeps a square loaded whose radius is the view distance.
                int chunkX = (int) Math.floor(player.field_70165_t) >> 4;
                int chunkZ = (int) Math.floor(player.field_70161_v) >> 4;
                for (int x = chunkX - 1; x <= chunkX + 1; x++) {
                    for (int z = chunkZ - 1; z <= chunkZ + 1; z++) {
                        world.func_72964_e(x, z);
                    }
                }
            }
        }
    }

    /** Calls each @Mod.EventHandler method of the mod that takes this event. */
    private void callMod(Object event) {
        for (Method method : mod.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterCount() == 1
                    && method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(mod, event);
                } catch (IllegalAccessException | InvocationTargetException exception) {
                    throw new IllegalStateException("The mod failed on " + event.getClass().getSimpleName(),
                            exception);
                }
            }
        }
    }

    /** The @Config classes in the mod's package, as Forge's annotation scan finds them. */
    private static List<Class<?>> findConfigClasses(Class<?> modClass) throws IOException, URISyntaxException,
            ClassNotFoundException {
        Path root = Paths.get(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        // Only classes under the mod class's own package are scanned, and the code source must be
        // a folder that Files.walk can read. Forge's annotation scan covers every class in the
        // mod's source.
        Path packageFolder = root.resolve(modClass.getPackage().getName().replace('.', '/'));
        List<Class<?>> configClasses = new ArrayList<Class<?>>();
        try (Stream<Path> files = Files.walk(packageFolder)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = root.relativize(file).toString();
                if (name.endsWith(".class")) {
                    Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace(File.separatorChar, '.'),
                            false, modClass.getClassLoader());
                    if (type.isAnnotationPresent(Config.class)) {
                        configClasses.add(type);
                    }
                }
            }
        }
        return configClasses;
    }
}
