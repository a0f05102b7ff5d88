// Stand-in for Minecraft 1.15.2: the server: its worlds, players, commands and ticks.
package net.minecraft.server;

import java.io.File;
import java.util.*;

import net.minecraft.command.*;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.math.*;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.event.TickEvent.*;
import net.minecraftforge.fml.event.server.*;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

import static net.minecraftforge.common.MinecraftForge.EVENT_BUS;

public abstract class MinecraftServer implements ICommandSource {
    public final List<String> consoleLog = Collections.synchronizedList(new ArrayList<>());
    protected final File saveFolder;
    private final Map<DimensionType, ServerWorld> worlds = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private long tickEnd;

    protected MinecraftServer(File saveFolder) { this.saveFolder = saveFolder; }

    protected void startServer() {
        ServerLifecycleHooks.currentServer = this;
        saveFolder.mkdirs();
        for (DimensionType type : new DimensionType[]{DimensionType.field_223227_a_, DimensionType.field_223228_b_, DimensionType.field_223229_c_}) {
            worlds.put(type, new ServerWorld(this, saveFolder, type));
        }
        EVENT_BUS.post(new FMLServerStartingEvent(this));
        EVENT_BUS.post(new FMLServerStartedEvent());
    }

    /** Server tick events around the world ticks, world tick events around each. */
    public void tick() {
        tickEnd = System.currentTimeMillis() + 50;
        EVENT_BUS.post(new ServerTickEvent(Phase.START));
        for (ServerWorld world : worlds.values()) {
            EVENT_BUS.post(new WorldTickEvent(Phase.START, world));
            world.func_72835_b(() -> System.currentTimeMillis() < tickEnd);
            EVENT_BUS.post(new WorldTickEvent(Phase.END, world));
        }
        EVENT_BUS.post(new ServerTickEvent(Phase.END));
    }

    public void stop() {
        EVENT_BUS.post(new FMLServerStoppingEvent());
        playerList.func_181057_v().forEach(playerList::func_72367_e);
        worlds.values().forEach(world -> world.func_72863_F().func_217210_a(true));
        ServerLifecycleHooks.currentServer = null;
    }

    /**
     * Runs the line at once; Minecraft's dedicated server queues console lines and runs them
     * during its next tick.
     */
    public void handleConsoleInput(String line) { commands.func_197059_a(func_195573_aM(), line); }

    public ServerWorld func_71218_a(DimensionType type) { return worlds.get(type); }

    public PlayerList func_184103_al() { return playerList; }

    public Commands func_195571_aL() { return commands; }

    public CommandSource func_195573_aM() {
        ServerWorld overworld = func_71218_a(DimensionType.field_223227_a_);
        BlockPos spawn = overworld.func_175694_M();
        return new CommandSource(this, new Vec3d(spawn.func_177958_n(), spawn.func_177956_o(), spawn.func_177952_p()), Vec2f.field_189974_a, overworld, 4,
                "Server", new StringTextComponent("Server"), this, null);
    }

    @Override
    public void func_145747_a(ITextComponent message) {
        // Kept in consoleLog and printed to standard output here; Minecraft's server writes the
        // message to its log.
        consoleLog.add(message.getString());
        System.out.println(message.getString());
    }

    @Override
    public boolean func_195039_a() { return true; }

    @Override
    public boolean func_195040_b() { return true; }

    @Override
    public boolean func_195041_r_() { return true; }
}
