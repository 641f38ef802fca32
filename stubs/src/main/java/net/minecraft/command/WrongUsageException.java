// Stand-in for Minecraft 1.12.2's WrongUsageException: a refusal shown as "Usage: ...".
package net.minecraft.command;

public class WrongUsageException extends CommandException {
    public WrongUsageException(String usage, Object... errorObjects) {
        super(usage, errorObjects);
    }
}
