// Stand-in for Minecraft 1.12.2's StatisticsManager: a player's statistic counts.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public class StatisticsManager {
    private final Map<String, Integer> values = new HashMap<String, Integer>();

    public int func_77444_a(StatBase stat) {
        Integer value = values.get(stat.statId);
        return value == null ? 0 : value;
    }

    /**
     * Vanilla's version takes the player as its first argument.
     */
    public void increaseStat(StatBase stat, int amount) {
        values.put(stat.statId, func_77444_a(stat) + amount);
    }
}
