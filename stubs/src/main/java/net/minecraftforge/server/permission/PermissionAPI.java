// Stand-in for Forge 14.23.5.2860's PermissionAPI with its default handler: each node answers by its
// default level; a node that was never registered is held by nobody.
package net.minecraftforge.server.permission;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;

public final class PermissionAPI {
    private static final Map<String, DefaultPermissionLevel> NODES = new HashMap<String, DefaultPermissionLevel>();

    private PermissionAPI() {
    }

    public static String registerNode(String node, DefaultPermissionLevel level, String description) {
        NODES.put(node, level);
        return node;
    }

    public static boolean hasPermission(EntityPlayer player, String node) {
        DefaultPermissionLevel level = NODES.get(node);
        return level == DefaultPermissionLevel.ALL || level == DefaultPermissionLevel.OP
                && player.func_184102_h().func_184103_al().isOp(player.func_70005_c_());
    }

    /** Forgets every node, as a new game would start with none. */
    public static void clear() {
        NODES.clear();
    }
}
