// Stand-in for Minecraft 1.15.2: the dedicated server launcher, ticking 20 times a second and running console lines.
package net.minecraft.server.dedicated;

import java.io.*;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class DedicatedServer extends MinecraftServer {
    private static boolean modsLoaded;

    public DedicatedServer(File saveFolder) { super(saveFolder); }

    /** Loads the mods (once per JVM) and the configs in saveFolder/../config, then starts a server. */
    public static DedicatedServer start(File saveFolder) {
        if (!modsLoaded) FMLJavaModLoadingContext.constructMods();
        ModLoadingContext.get().loadConfigs(new File(saveFolder.getAbsoluteFile().getParentFile(), "config"));
        if (!modsLoaded) FMLJavaModLoadingContext.get().getModEventBus().post(new FMLLoadCompleteEvent());
        modsLoaded = true;
        DedicatedServer server = new DedicatedServer(saveFolder);
        server.startServer();
        return server;
    }

    /** args[0]: the save folder. */
    public static void main(String[] args) throws Exception {
        DedicatedServer server = start(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (long next = System.currentTimeMillis(); ; next += 50) {
            server.tick();
            while (in.ready()) {
                String line = in.readLine().trim();
                // A literal stop line exits the JVM here; in Minecraft stop is a command that
                // shuts the server down.
                if (line.equals("stop")) {
                    server.stop();
                    System.exit(0);
                }
                if (!line.isEmpty()) server.handleConsoleInput(line);
            }
            Thread.sleep(Math.max(0, next + 50 - System.currentTimeMillis()));
        }
    }
}
