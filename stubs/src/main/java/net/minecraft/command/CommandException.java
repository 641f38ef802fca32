// Stand-in for Minecraft 1.12.2's CommandException: a command's refusal, shown to its sender in red.
// The message is a vanilla translation key or plain text; the arguments fill the key's text.
package net.minecraft.command;

public class CommandException extends Exception {
    private final Object[] errorObjects;

    public CommandException(String message, Object... errorObjects) {
        super(message);
        this.errorObjects = errorObjects;
    }

    public Object[] getErrorObjects() {
        return errorObjects;
    }
}
