// Stand-in for Minecraft 1.12.2's StatList: the statistic that the mod reads.
package net.minecraft.stats;

public final class StatList {
    /** Times the player left the game. */
    public static final StatBase field_188097_g = new StatBase("stat.leaveGame");

    private StatList() {
    }
}
