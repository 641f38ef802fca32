// Stand-in for Minecraft 1.12.2's server command manager: finds a typed command by name or alias,
// checks its permission, runs it and shows a refusal to the sender in red.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;

public class CommandHandler implements ICommandManager {
    /** The vanilla texts of the translation keys that commands here throw. */
    private static final Map<String, String> VANILLA_TEXTS = new HashMap<String, String>();

    static {
        VANILLA_TEXTS.put("commands.generic.permission", "You do not have permission to use this command.");
        VANILLA_TEXTS.put("commands.generic.player.unspecified",
                "You must specify which player you wish to perform this action on.");
        VANILLA_TEXTS.put("commands.generic.player.notFound", "Player '%s' cannot be found");
        VANILLA_TEXTS.put("commands.generic.entity.notFound", "Entity '%s' cannot be found");
        VANILLA_TEXTS.put("commands.generic.num.invalid", "'%s' is not a valid number");
        VANILLA_TEXTS.put("commands.generic.num.tooSmall", "The number you have entered (%s) is too small, it must be at least %s");
        VANILLA_TEXTS.put("commands.tp.notSameDimension", "Unable to teleport because players are not in the same dimension");
    }

    private final MinecraftServer server;
    private final Map<String, ICommand> commands = new LinkedHashMap<String, ICommand>();

    public CommandHandler(MinecraftServer server) {
        this.server = server;
    }

    @Override
    public Map<String, ICommand> func_71555_a() {
        return commands;
    }

    /** A command under a name or alias already taken replaces the one there. */
    public void registerCommand(ICommand command) {
        commands.put(command.func_71517_b(), command);
        // Vanilla skips an alias that is already another command's own name, but this loop
        // overwrites it.
        for (String alias : command.func_71514_a()) {
            commands.put(alias, command);
        }
    }

    /** Runs a typed line such as "/home base"; returns whether the command ran without a refusal. */
    public boolean executeCommand(ICommandSender sender, String line) {
        // Vanilla returns a count of runs and repeats a command once for each entity an @ selector
        // matches; this stub runs it once and returns a boolean.
        String[] words = (line.startsWith("/") ? line.substring(1) : line).trim().split(" +");
        ICommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        try {
            if (command == null) {
                throw new CommandException("Unknown command. Try /help for a list of commands");
            }
            if (!command.func_184882_a(server, sender)) {
                throw new CommandException("commands.generic.permission");
            }
            command.func_184881_a(server, sender, args);
            return true;
        } catch (WrongUsageException exception) {
            sendError(sender, "Usage: " + text(exception));
        } catch (CommandException exception) {
            sendError(sender, text(exception));
        } catch (RuntimeException exception) {
            exception.printStackTrace();
            sendError(sender, "An unknown error occurred while attempting to perform this command");
        }
        return false;
    }

    /** The completions for the last word of a typed line, from the commands the sender may use. */
    public List<String> getTabCompletions(ICommandSender sender, String line) {
        String[] words = (line.startsWith("/") ? line.substring(1) : line).split(" ", -1);
        if (words.length == 1) {
            List<String> usable = new ArrayList<String>();
            for (Map.Entry<String, ICommand> entry : commands.entrySet()) {
                if (entry.getValue().func_184882_a(server, sender)) {
                    usable.add(entry.getKey());
                }
            }
            return CommandBase.func_175762_a(words, usable);
        }
        ICommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        return command == null || !command.func_184882_a(server, sender) ? new ArrayList<String>()
                : command.func_184883_a(server, sender, Arrays.copyOfRange(words, 1, words.length), null);
    }

    /**
     * Vanilla sends a translation component for the client to show in its own language; this stub
     * formats English text here, so a key missing from VANILLA_TEXTS shows as the raw key.
     */
    private static String text(CommandException exception) {
        String text = VANILLA_TEXTS.get(exception.getMessage());
        return text == null ? exception.getMessage() : String.format(text, exception.getErrorObjects());
    }

    private static void sendError(ICommandSender sender, String text) {
        ITextComponent message = new TextComponentString(text);
        message.func_150256_b().func_150238_a(TextFormatting.RED);
        sender.func_145747_a(message);
    }
}
