// Stand-in for Forge: the running server.
package net.minecraftforge.fml.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    public static volatile MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }
}
