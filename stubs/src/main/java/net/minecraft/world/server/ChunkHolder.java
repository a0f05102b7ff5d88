// Stand-in for Minecraft 1.15.2: ChunkHolder, one loaded chunk, its ticket level and the futures of its statuses.
package net.minecraft.world.server;

import com.mojang.datafixers.util.Either;

import java.util.concurrent.CompletableFuture;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.chunk.ChunkStatus;
import net.minecraft.world.chunk.IChunk;

public class ChunkHolder {
    public static final Either<IChunk, IChunkLoadingError> field_219306_a = Either.right(new IChunkLoadingError() {
        @Override
        public String toString() { return "UNLOADED"; }
    });
    final ChunkPos pos;
    IChunk chunk;
    int level = ChunkManager.MAX_LOADED_LEVEL + 1;
    ChunkManager.Step step;
    /** Running steps whose region holds this chunk; it is not saved or unloaded while any run. */
    int users;
    boolean failed;
    @SuppressWarnings("unchecked")
    final CompletableFuture<Either<IChunk, IChunkLoadingError>>[] futures = new CompletableFuture[ChunkManager.STATUSES.length];

    ChunkHolder(ChunkPos pos, IChunk chunk) {
        this.pos = pos;
        this.chunk = chunk;
    }

    /** Done once the chunk reaches that status, or with an error once its level no longer reaches it. */
    public CompletableFuture<Either<IChunk, IChunkLoadingError>> func_219276_a(ChunkStatus status, ChunkManager manager) {
        if (chunk.func_201589_g().func_209003_a(status)) {
            return CompletableFuture.completedFuture(Either.left(chunk));
        }
        if (failed || !ChunkManager.targetStatus(level).func_209003_a(status)) {
            return CompletableFuture.completedFuture(field_219306_a);
        }
        int i = status.func_222584_c();
        // Unlike the game's, asking schedules nothing; the future waits for the manager to
        // complete it.
        if (futures[i] == null) {
            futures[i] = new CompletableFuture<>();
        }
        return futures[i];
    }

    void complete(int fromOrdinal, int toOrdinal, Either<IChunk, IChunkLoadingError> result) {
        for (int i = fromOrdinal; i <= toOrdinal; i++) {
            CompletableFuture<Either<IChunk, IChunkLoadingError>> future = futures[i];
            if (future != null) {
                futures[i] = null;
                future.complete(result);
            }
        }
    }

    void unload(int fromOrdinal) {
        complete(fromOrdinal, futures.length - 1, field_219306_a);
    }

    public interface IChunkLoadingError {}
}
