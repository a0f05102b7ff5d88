// Stand-in for Forge: permission nodes, checked against a player's op level.
package net.minecraftforge.server.permission;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;

import static net.minecraftforge.server.permission.DefaultPermissionLevel.*;

public class PermissionAPI {
    private static final Map<String, DefaultPermissionLevel> NODES = new ConcurrentHashMap<>();

    public static String registerNode(String node, DefaultPermissionLevel level, String description) {
        NODES.put(node, level);
        return node;
    }

    /** ALL: everyone; OP: players with an op level; NONE and unknown nodes: nobody. */
    public static boolean hasPermission(PlayerEntity player, String node) {
        DefaultPermissionLevel level = NODES.get(node);
        return level == ALL || level == OP && player instanceof ServerPlayerEntity && ((ServerPlayerEntity) player).opLevel > 0;
    }
}
