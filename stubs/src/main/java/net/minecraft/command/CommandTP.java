// Stand-in for Minecraft 1.12.2's vanilla /tp: moves the sender or a named player to a player, or to
// x y z (each may be ~ or ~N, relative) with an optional yaw and pitch.
package net.minecraft.command;

import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;

public class CommandTP extends CommandBase {

    @Override
    public String func_71517_b() {
        return "tp";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/tp [target player] <destination player> OR /tp [target player] <x> <y> <z> [<yaw> <pitch>]";
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if (args.length < 1 || args.length > 6) {
            throw new WrongUsageException(func_71518_a(sender));
        }
        boolean named = args.length == 2 || args.length == 4 || args.length == 6;
        Entity moved = named ? func_184885_b(server, sender, args[0]) : func_71521_c(sender);
        int first = named ? 1 : 0;
        if (args.length - first == 1) {
            Entity destination = func_184885_b(server, sender, args[first]);
            if (destination.field_71093_bK != moved.field_71093_bK) {
                throw new CommandException("commands.tp.notSameDimension");
            }
            moveTo(moved, destination.field_70165_t, destination.field_70163_u, destination.field_70161_v,
                    destination.field_70177_z, destination.field_70125_A);
            sender.func_145747_a(new TextComponentString(
                    "Teleported " + moved.func_70005_c_() + " to " + destination.func_70005_c_()));
            return;
        }
        if (args.length - first == 2) {
            throw new WrongUsageException(func_71518_a(sender));
        }
        // Vanilla centres a whole-number x or z on its block by adding 0.5 and limits the range;
        // this stub uses the number as typed.
        double x = coordinate(moved.field_70165_t, args[first]);
        double y = coordinate(moved.field_70163_u, args[first + 1]);
        double z = coordinate(moved.field_70161_v, args[first + 2]);
        boolean turned = args.length - first == 5;
        float yaw = turned ? (float) coordinate(moved.field_70177_z, args[first + 3]) : moved.field_70177_z;
        float pitch = turned ? (float) coordinate(moved.field_70125_A, args[first + 4]) : moved.field_70125_A;
        moveTo(moved, x, y, z, yaw, pitch);
        sender.func_145747_a(new TextComponentString(
                "Teleported " + moved.func_70005_c_() + " to " + x + ", " + y + ", " + z));
    }

    /**
     * Vanilla also zeroes vertical motion and sets onGround unless the entity is elytra flying,
     * and moves a player through its connection.
     */
    private static void moveTo(Entity entity, double x, double y, double z, float yaw, float pitch) {
        entity.func_184210_p();
        entity.func_70012_b(x, y, z, yaw, pitch);
    }

    private static double coordinate(double current, String text) throws CommandException {
        boolean relative = text.startsWith("~");
        String number = relative ? text.substring(1) : text;
        try {
            double value = number.isEmpty() ? 0.0D : Double.parseDouble(number);
            return relative ? current + value : value;
        } catch (NumberFormatException exception) {
            throw new CommandException("commands.generic.num.invalid", text);
        }
    }
}
