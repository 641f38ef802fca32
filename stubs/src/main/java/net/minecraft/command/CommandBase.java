// Stand-in for Minecraft 1.12.2's CommandBase: defaults and the helpers that commands call.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

public abstract class CommandBase implements ICommand {

    public int func_82362_a() {
        return 4;
    }

    @Override
    public List<String> func_71514_a() {
        return Collections.emptyList();
    }

    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        return sender.func_70003_b(func_82362_a(), func_71517_b());
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,
            BlockPos targetPos) {
        return Collections.emptyList();
    }

    public static EntityPlayerMP func_71521_c(ICommandSender sender) throws CommandException {
        if (sender instanceof EntityPlayerMP) {
            return (EntityPlayerMP) sender;
        }
        throw new CommandException("commands.generic.player.unspecified");
    }

    /**
     * Looks up only by exact username. Minecraft's version also resolves selectors and UUIDs and
     * throws PlayerNotFoundException.
     */
    public static EntityPlayerMP func_184888_a(MinecraftServer server, ICommandSender sender, String name)
            throws CommandException {
        EntityPlayerMP player = server.func_184103_al().getPlayerByUsername(name);
        if (player == null) {
            throw new CommandException("commands.generic.player.notFound", name);
        }
        return player;
    }

    /** Players are the only entities of the stand-in. */
    public static Entity func_184885_b(MinecraftServer server, ICommandSender sender, String name)
            throws CommandException {
        EntityPlayerMP player = server.func_184103_al().getPlayerByUsername(name);
        if (player == null) {
            throw new CommandException("commands.generic.entity.notFound", name);
        }
        return player;
    }

    /**
     * Empty args act as an empty prefix here. Minecraft also falls back to ResourceLocation paths
     * when no full name matches.
     */
    public static List<String> func_175762_a(String[] args, Collection<?> candidates) {
        String last = args.length == 0 ? "" : args[args.length - 1];
        List<String> matches = new ArrayList<String>();
        for (Object candidate : candidates) {
            String text = String.valueOf(candidate);
            if (text.regionMatches(true, 0, last, 0, last.length())) {
                matches.add(text);
            }
        }
        return matches;
    }

    public static List<String> func_71530_a(String[] args, String... candidates) {
        return func_175762_a(args, Arrays.asList(candidates));
    }

    public static int func_180528_a(String text, int minimum) throws CommandException {
        int value;
        try {
            value = Integer.parseInt(text);
        } catch (NumberFormatException exception) {
            throw new CommandException("commands.generic.num.invalid", text);
        }
        if (value < minimum) {
            throw new CommandException("commands.generic.num.tooSmall", value, minimum);
        }
        return value;
    }
}
