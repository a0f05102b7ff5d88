// Stand-in for Minecraft 1.15.2: ServerChunkProvider, a world's tickets, chunk futures, sync chunk access and saving, over its ChunkManager.
package net.minecraft.world.server;

import com.mojang.datafixers.util.Either;

import java.io.File;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.chunk.ChunkStatus;
import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.gen.ChunkGenerator;

public class ServerChunkProvider {
    public final ChunkManager field_217237_a;
    private final ServerWorldLightManager lightManager = new ServerWorldLightManager();

    public ServerChunkProvider(ServerWorld world, File folder, ChunkGenerator<?> generator) {
        this.field_217237_a = new ChunkManager(world, folder, generator);
    }

    public <T> void func_217228_a(TicketType<T> type, ChunkPos pos, int distance, T value) {
        field_217237_a.addTicket(type, pos, 33 - distance, value);
    }

    public <T> void func_217222_b(TicketType<T> type, ChunkPos pos, int distance, T value) {
        field_217237_a.releaseTicket(type, pos, 33 - distance, value);
    }

    /** create adds a ticket that lives a tick or two, as the game does. */
    public CompletableFuture<Either<IChunk, ChunkHolder.IChunkLoadingError>> func_217233_c(int x, int z, ChunkStatus status, boolean create) {
        ChunkPos pos = new ChunkPos(x, z);
        int level = 33 + ChunkStatus.func_222599_a(status);
        if (create) {
            field_217237_a.addTicket(TicketType.field_219494_g, pos, level, pos);
        }
        ChunkHolder holder = field_217237_a.func_219219_b(pos.func_201841_a());
        return holder == null || holder.level > level ? CompletableFuture.completedFuture(ChunkHolder.field_219306_a) : holder.func_219276_a(status, field_217237_a);
    }

    /** Made now if load is set, else only if loaded that far. */
    @Nullable
    public IChunk func_212849_a_(int x, int z, ChunkStatus status, boolean load) {
        // The game still drives the holder's future until it completes before answering; here a
        // chunk not yet at the status gives null at once.
        if (!load) {
            ChunkHolder holder = field_217237_a.func_219219_b(ChunkPos.func_77272_a(x, z));
            return holder != null && holder.chunk.func_201589_g().func_209003_a(status) ? holder.chunk : null;
        }
        // The game hands calls from other threads over to the server thread; here the calling
        // thread runs the chunk work itself.
        CompletableFuture<Either<IChunk, ChunkHolder.IChunkLoadingError>> future = func_217233_c(x, z, status, true);
        field_217237_a.workWhile(() -> !future.isDone());
        Either<IChunk, ChunkHolder.IChunkLoadingError> either = future.join();
        return either.left().orElseThrow(() -> new IllegalStateException("Chunk not there when requested: " + either.right().get()));
    }

    public void func_217210_a(boolean flush) { field_217237_a.saveAll(flush); }

    /** Stand-in: counts every loaded chunk (the game counts those that tick). */
    public int func_217229_b() { return field_217237_a.func_219174_c(); }

    public ServerWorldLightManager func_212863_j_() { return lightManager; }

    public ChunkGenerator<?> func_201711_g() { return field_217237_a.generator; }
}
