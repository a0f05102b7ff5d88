// Stand-in for Minecraft 1.15.2: the client's player.
package net.minecraft.client.entity.player;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;

public class ClientPlayerEntity extends PlayerEntity {
    /**
     * Stub-only field; Minecraft's client player has none.
     */
    public final ServerPlayerEntity server;

    public ClientPlayerEntity(ServerPlayerEntity server) {
        super(server.field_70170_p, server.func_200200_C_().getString());
        this.server = server;
    }
}
