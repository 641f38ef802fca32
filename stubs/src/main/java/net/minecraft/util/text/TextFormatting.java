// Stand-in for Minecraft 1.12.2's TextFormatting: the chat colours that the mod uses.
package net.minecraft.util.text;

public enum TextFormatting {
    AQUA, GREEN, RED, YELLOW
}
