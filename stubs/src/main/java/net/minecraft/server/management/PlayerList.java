// Stand-in for Minecraft 1.12.2's PlayerList: the players online and the server operators.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;

public class PlayerList {
    private final List<EntityPlayerMP> players = new ArrayList<EntityPlayerMP>();
    private final Set<String> operators = new HashSet<String>();

    public List<EntityPlayerMP> getPlayers() {
        return players;
    }

    public EntityPlayerMP func_177451_a(UUID playerId) {
        for (EntityPlayerMP player : players) {
            if (player.func_110124_au().equals(playerId)) {
                return player;
            }
        }
        return null;
    }

    /** Names are matched ignoring case. */
    public EntityPlayerMP getPlayerByUsername(String name) {
        for (EntityPlayerMP player : players) {
            if (player.func_70005_c_().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /**
     * Vanilla checks the ops list by game profile, not by a lowercased name.
     */
    public boolean isOp(String name) {
        return operators.contains(name.toLowerCase(Locale.ROOT));
    }

    public void setOp(String name, boolean op) {
        if (op) {
            operators.add(name.toLowerCase(Locale.ROOT));
        } else {
            operators.remove(name.toLowerCase(Locale.ROOT));
        }
    }
}
