package velrifen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.world.dimension.DimensionType;

/**
 * Drives the stand-in dedicated server from a test, on the test's thread: console commands, ticks,
 * players and the stand-in client. The config folder is saveFolder/../config, so pass a folder
 * inside a @TempDir (e.g. new File(dir, "world")) to keep the config private to the test.
 */
public final class TestServer {

    static DedicatedServer server;
    static Minecraft client;

    /** Starts a server on the folder (stopping any running one first). */
    public static DedicatedServer boot(File saveFolder) {
        stop();
        server = DedicatedServer.start(saveFolder);
        return server;
    }

    /** Runs a console command and returns the console lines it produced. */
    public static List<String> run(String command) {
        // Lines from this index on are the command's output, and anything else logged meanwhile is
        // included too.
        int from = server.consoleLog.size();
        server.handleConsoleInput(command);
        List<String> log = log();
        return new ArrayList<>(log.subList(from, log.size()));
    }

    /** Ticks the server n times, and the client after each tick if one is connected. */
    public static void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            if (client != null) client.runTick();
        }
    }

    /** Ticks until cond holds (sleeping 1 ms per tick so work off the server thread can progress); false if maxTicks passed first. */
    public static boolean tickUntil(BooleanSupplier cond, int maxTicks) {
        for (int i = 0; i < maxTicks; i++) {
            // Checked before each tick and once after the last, so at most maxTicks ticks run, and
            // none if cond already holds.
            if (cond.getAsBoolean()) return true;
            tick(1);
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return cond.getAsBoolean();
    }

    /** Every console line so far. */
    public static List<String> log() {
        // Copied under the list's lock, so callers get a snapshot that later lines don't change.
        synchronized (server.consoleLog) {
            return new ArrayList<>(server.consoleLog);
        }
    }

    public static void stop() {
        // Clears the client too, so tick() does not drive the client of a stopped server.
        if (server != null) server.stop();
        server = null;
        client = null;
    }

    /** A player joins the overworld at its spawn. */
    public static ServerPlayerEntity join(String name, int opLevel) {
        ServerPlayerEntity player = new ServerPlayerEntity(server, server.func_71218_a(DimensionType.field_223227_a_), name, opLevel);
        server.func_184103_al().func_72377_c(player);
        return player;
    }

    /** The stand-in client, connected as the player; ticked along with the server. */
    public static Minecraft client(ServerPlayerEntity player) {
        // Replaces any earlier client; only the latest one is ticked.
        client = Minecraft.connect(server, player);
        return client;
    }
}
