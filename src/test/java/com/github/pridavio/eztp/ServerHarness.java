package com.github.pridavio.eztp;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.common.config.Config;
import net.minecraftforge.common.config.ConfigManager;

import standin.StandInServer;

/**
 * Runs the mod in the stand-in server from console lines, as a server's players and admins would,
 * and keeps what the console printed.
 */
public final class ServerHarness implements AutoCloseable {

    private final List<String> output = new ArrayList<>();
    private final StandInServer host;
    private final Path configFile;
    private final String defaultConfig;

    public ServerHarness(Path runDir) {
        host = new StandInServer(Eztp.class.getName(), runDir.toFile(), output::add);
        host.start();
        configFile = runDir.resolve("config/eztp.cfg");
        defaultConfig = readConfig();
    }

    /** Runs the lines and returns what the console printed while they ran. */
    public List<String> run(String... lines) {
        int first = output.size();
        for (String line : lines) {
            host.execute(line);
        }
        return new ArrayList<>(output.subList(first, output.size()));
    }

    /** Like run, with the printed lines joined by newlines. */
    public String text(String... lines) {
        return String.join("\n", run(lines));
    }

    /** The line that "where NAME" prints. */
    public String where(String name) {
        return run("where " + name).get(0);
    }

    public EntityPlayerMP player(String name) {
        return host.getServer().func_184103_al().getPlayerByUsername(name);
    }

    public String readConfig() {
        try {
            return new String(Files.readAllBytes(configFile), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** Replaces text in config/eztp.cfg, as an admin editing the file would. */
    public void editConfig(String from, String to) {
        String config = readConfig();
        if (!config.contains(from)) {
            throw new IllegalArgumentException("config has no " + from);
        }
        writeConfig(config.replace(from, to));
    }

    private void writeConfig(String text) {
        try {
            Files.write(configFile, text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** Stops the server and loads the default config again, so the next test starts from it. */
    @Override
    public void close() {
        host.stop();
        writeConfig(defaultConfig);
        ConfigManager.sync(Eztp.MODID, Config.Type.INSTANCE);
    }
}
