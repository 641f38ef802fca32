// Stand-in for Minecraft 1.12.2's MinecraftServer: the worlds of dimensions 0, -1 and 1, the players,
// the commands, and the console that prints what players see.
package net.minecraft.server;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.command.CommandHandler;
import net.minecraft.command.CommandTP;
import net.minecraft.command.ICommandManager;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.Style;
import net.minecraft.util.text.event.ClickEvent;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.storage.MapStorage;

public class MinecraftServer implements ICommandSender {
    private final Map<Integer, WorldServer> worlds = new LinkedHashMap<Integer, WorldServer>();
    private final CommandHandler commandManager = new CommandHandler(this);
    private final PlayerList playerList;
    private final Consumer<String> console;

    /** The worlds keep their saved data in worldFolder; vanilla /tp is registered from the start. */
    public MinecraftServer(File worldFolder, PlayerList playerList, Consumer<String> console) {
        this.playerList = playerList;
        this.console = console;
        for (int dimension : new int[] {0, -1, 1}) {
            File dataFolder = new File(worldFolder, dimension == 0 ? "data" : "DIM" + dimension + "/data");
            worlds.put(dimension, new WorldServer(this, new WorldProvider(dimension), new MapStorage(dataFolder),
                    new BlockPos(0, Chunk.surfaceY(0, 0) + 1, 0)));
        }
        // Vanilla's ServerCommandManager registers every vanilla command; here /tp is the only
        // one.
        commandManager.registerCommand(new CommandTP());
    }

    public ICommandManager func_71187_D() {
        return commandManager;
    }

    public CommandHandler getCommandHandler() {
        return commandManager;
    }

    public PlayerList func_184103_al() {
        return playerList;
    }

    public String[] func_71213_z() {
        String[] names = new String[playerList.getPlayers().size()];
        for (int index = 0; index < names.length; index++) {
            names[index] = playerList.getPlayers().get(index).func_70005_c_();
        }
        return names;
    }

    /** Null for a dimension that has no world. */
    public WorldServer func_71218_a(int dimension) {
        return worlds.get(dimension);
    }

    public Iterable<WorldServer> getWorlds() {
        return worlds.values();
    }

    public void print(String line) {
        console.accept(line);
    }

    @Override
    public String func_70005_c_() {
        return "Server";
    }

    @Override
    public void func_145747_a(ITextComponent message) {
        // Vanilla logs the message's unformatted text; this stub prints it with the colour and
        // click markup of render.
        print("[Server] " + render(message));
    }

    @Override
    public boolean func_70003_b(int permissionLevel, String commandName) {
        return true;
    }

    @Override
    public MinecraftServer func_184102_h() {
        return this;
    }

    /**
     * Chat as a reader sees it: a part with its own colour or bold as {@code <red>...</red>} or
     * {@code <green bold>...</green>}, followed by its click action and hover text, such as
     * {@code <run: /tpaccept Bob>} and {@code <hover: ...>}.
     */
    public static String render(ITextComponent component) {
        StringBuilder text = new StringBuilder(component.getText());
        for (ITextComponent sibling : component.getSiblings()) {
            text.append(render(sibling));
        }
        Style style = component.func_150256_b();
        if (style.getColor() != null || Boolean.TRUE.equals(style.getBold())) {
            String color = style.getColor() == null ? "plain" : style.getColor().name().toLowerCase();
            text.insert(0, "<" + color + (Boolean.TRUE.equals(style.getBold()) ? " bold>" : ">"))
                    .append("</").append(color).append('>');
        }
        if (style.getClickEvent() != null) {
            boolean run = style.getClickEvent().getAction() == ClickEvent.Action.RUN_COMMAND;
            text.append(run ? "<run: " : "<suggest: ").append(style.getClickEvent().getValue()).append('>');
        }
        if (style.getHoverEvent() != null) {
            text.append("<hover: ").append(plain(style.getHoverEvent().getValue())).append('>');
        }
        return text.toString();
    }

    private static String plain(ITextComponent component) {
        StringBuilder text = new StringBuilder(component.getText());
        for (ITextComponent sibling : component.getSiblings()) {
            text.append(plain(sibling));
        }
        return text.toString();
    }
}
