// Stand-in for Minecraft 1.15.2: the players on the server.
package net.minecraft.server.management;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.entity.player.ServerPlayerEntity;

public class PlayerList {
    private final List<ServerPlayerEntity> players = new CopyOnWriteArrayList<>();

    public void func_72377_c(ServerPlayerEntity player) { players.add(player); }

    /**
     * Only unlists the player; Minecraft also saves it and removes its entity.
     */
    public void func_72367_e(ServerPlayerEntity player) { players.remove(player); }

    public List<ServerPlayerEntity> func_181057_v() { return players; }

    public int func_72394_k() { return players.size(); }

    public ServerPlayerEntity func_177451_a(UUID id) {
        return players.stream().filter(p -> p.func_110124_au().equals(id)).findFirst().orElse(null);
    }
}
