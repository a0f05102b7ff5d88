// Stand-in for Minecraft 1.15.2: a player on the server.
package net.minecraft.entity.player;

import java.util.*;

import net.minecraft.command.CommandSource;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec2f;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.server.ServerWorld;

public class ServerPlayerEntity extends PlayerEntity {
    public final MinecraftServer field_71133_b;
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    public int opLevel;

    /** Stand-in constructor: a player at the world's spawn. */
    public ServerPlayerEntity(MinecraftServer server, ServerWorld world, String name, int opLevel) {
        super(world, name);
        this.field_71133_b = server;
        this.opLevel = opLevel;
        BlockPos spawn = world.func_175694_M();
        func_70107_b(spawn.func_177958_n() + 0.5, spawn.func_177956_o(), spawn.func_177952_p() + 0.5);
    }

    public CommandSource func_195051_bN() {
        // Rotation is always zero here; Minecraft passes the player's pitch and yaw.
        return new CommandSource(this, func_213303_ch(), Vec2f.field_189974_a, (ServerWorld) field_70170_p, opLevel, name, func_200200_C_(), field_71133_b, this);
    }

    @Override
    public void func_145747_a(ITextComponent message) { received.add(message.getString()); }

    @Override
    public boolean func_195039_a() { return true; }

    @Override
    public boolean func_195040_b() { return true; }
}
