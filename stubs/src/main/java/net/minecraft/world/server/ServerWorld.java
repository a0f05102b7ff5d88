// Stand-in for Minecraft 1.15.2: ServerWorld, a dimension of the server with its chunk provider, players and tick.
package net.minecraft.world.server;

import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.gen.ChunkGenerator;
import net.minecraft.world.storage.SaveHandler;

public class ServerWorld extends World {
    /**
     * The game reads its seed from the world info instead.
     */
    private static final long SEED = 8091867987493326313L;
    private final MinecraftServer server;
    private final SaveHandler saveHandler;
    private final ServerChunkProvider chunkProvider;

    public ServerWorld(MinecraftServer server, File worldDir, DimensionType type) {
        super(type);
        this.server = server;
        this.saveHandler = new SaveHandler(worldDir);
        this.chunkProvider = new ServerChunkProvider(this, type.func_212679_a(worldDir), new ChunkGenerator<>(this, SEED + type.func_186068_a()));
    }

    @Override
    public ServerChunkProvider func_72863_F() { return chunkProvider; }

    public MinecraftServer func_73046_m() { return server; }

    public SaveHandler func_217485_w() { return saveHandler; }

    /**
     * Only time and chunks advance; the game also ticks weather, entities and blocks.
     */
    public void func_72835_b(BooleanSupplier hasTimeLeft) {
        gameTime++;
        chunkProvider.field_217237_a.tick(server.func_184103_al().func_181057_v().stream().filter(p -> p.field_70170_p == this).collect(Collectors.toList()), hasTimeLeft);
    }
}
