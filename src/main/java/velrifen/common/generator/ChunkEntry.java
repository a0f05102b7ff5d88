/*
 * Tracks one region file's share of a generation task through its passes. validate scans the
 * region file on the mod's chunk queue and keeps only the chunks the generation type needs;
 * startTask then starts the main pass and, where the type calls for it, the light pass through
 * GenerationType. trackProgress polls the futures, and once a pass completes onPassDone
 * post-processes the chunks after the main pass. setTickets keeps the process-wide ticket count in
 * step, and trackUnloading releases the tickets and counts the chunks the game has let go.
 */
package velrifen.common.generator;

import com.mojang.datafixers.util.Either;

import it.unimi.dsi.fastutil.longs.*;

import java.io.*;
import java.util.concurrent.CompletableFuture;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.chunk.*;
import net.minecraft.world.chunk.storage.*;
import net.minecraft.world.server.ChunkHolder;

import velrifen.ChunkVelrifen;

/**
 * A task's chunks in one region file: validation keeps those the type works on, the main pass brings
 * them to the type's main status, the sub (light) pass to FULL.
 */
public class ChunkEntry {

    final ChunkProcess process;
    final GenerationType type;
    final long[] all;
    /**
     * Empty until the scan finishes, so the generation size reads 0 while validating.
     */
    long[] chunks = {};
    CompletableFuture<Either<IChunk, ChunkHolder.IChunkLoadingError>>[] futures;
    CompletableFuture<?> validation, retrogen;
    boolean skip, mainDone, taskFinished, finished, unloaded;
    /** 0 none, 1 the main pass's tickets, 2 the sub pass's. */
    int tickets;

    public ChunkEntry(ChunkProcess process, GenerationType type, long[] chunks) {
        this.process = process;
        this.type = type;
        all = chunks;
    }

    void validate() {
        validation = CompletableFuture.runAsync(this::scan, ChunkVelrifen.CHUNK_PROCESS_QUEUE);
    }

    void scan() {
        File file = process.getRegionFile(all[0]);
        LongList list = new LongArrayList();
        // With no region file, region is null, which keep treats as no chunk stored.
        try (RegionFile region = file.exists() ? new RegionFile(file, file.getParentFile()) : null) {
            for (long pos : all) {
                if (keep(region, new ChunkPos(pos))) list.add(pos);
            }
        } catch (Exception e) {
            ChunkVelrifen.LOGGER.catching(e);
        }
        chunks = list.toLongArray();
        skip = chunks.length == 0;
    }

    boolean keep(RegionFile region, ChunkPos pos) throws Exception {
        boolean stored = region != null && region.func_222667_d(pos);
        // Fast scan: keep every chunk that is not yet stored.
        if (!type.requiresAccurateScan()) return !stored;
        // Accurate scan of a chunk that is not stored: only NORMAL_GEN keeps it.
        if (!stored) return type == GenerationType.NORMAL_GEN;
        try (DataInputStream stream = region.func_222666_a(pos)) {
            boolean full = stream != null && ChunkSerializer.func_222651_a(CompressedStreamTools.func_74794_a(stream)) == ChunkStatus.Type.LEVELCHUNK;
            // A stored chunk counts as full when its saved status is a level chunk; RETROGEN keeps
            // full chunks and the other types keep unfinished ones.
            return type == GenerationType.RETROGEN ? full : !full;
        }
    }

    public int getTotalSize() {
        return all.length;
    }

    public int getGenerationSize() {
        return chunks.length;
    }

    public boolean isValidating() {
        // validate must have run first, since validation is null before.
        return !validation.isDone();
    }

    public boolean isSkipped() {
        return !isValidating() && skip;
    }

    public void removeSkip() {
        skip = false;
    }

    public void startTask(boolean main) {
        // Resets the per-pass flags so the entry can be started again after an interrupt.
        finished = unloaded = false;
        retrogen = null;
        futures = new CompletableFuture[chunks.length];
        // With no chunks the futures array is empty, so the next trackProgress finishes the pass
        // at once.
        if (chunks.length == 0) return;
        if (!mainDone) {
            type.startMainTask(chunks, futures, this, process);
            setTickets(1);
            // Without a light pass of its own it goes to FULL at once.
            if (main || !type.hasSubTask() || type == GenerationType.BLOCK_POST) return;
        }
        type.startSubTask(chunks, futures, process);
        setTickets(2);
    }

    void setTickets(int state) {
        // Changes the process count by the entry's chunk count only when moving between zero and
        // non-zero: 0 to 1 adds, 1 to 2 leaves it, 2 to 0 subtracts.
        if ((tickets == 0) != (state == 0)) process.tickets += state == 0 ? -chunks.length : chunks.length;
        tickets = state;
    }

    public void setRetrogenTask(CompletableFuture<?> task) {
        retrogen = task;
    }

    public int trackProgress() {
        int done = 0;
        for (CompletableFuture<?> future : futures) {
            if (future.isDone()) done++;
        }
        // The finished flag lets onPassDone run once per pass, and a retrogen future, when set,
        // must be done as well.
        if (!finished && done == futures.length && (retrogen == null || retrogen.isDone())) onPassDone();
        return done;
    }

    void onPassDone() {
        finished = true;
        // The task counts as done after the light pass, or after the main pass when the type has
        // none; once set it stays set.
        taskFinished |= tickets == 2 || !type.hasSubTask() || type == GenerationType.BLOCK_POST;
        if (mainDone) return;
        mainDone = true;
        for (CompletableFuture<Either<IChunk, ChunkHolder.IChunkLoadingError>> future : futures) {
            // A failed future gives no chunk, which both steps below pass over.
            IChunk chunk = future.isCompletedExceptionally() ? null : future.join().left().orElse(null);
            // Saved as FULL, so the game never places features in them.
            if (type == GenerationType.BLOCK_POST && chunk instanceof ChunkPrimer) ((ChunkPrimer) chunk).func_201574_a(ChunkStatus.field_222617_m);
            if (type == GenerationType.RETROGEN && chunk instanceof Chunk) RetrogenManager.INSTANCE.placeFeatures(process.world, (Chunk) chunk);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isTaskFinished() {
        return taskFinished || chunks.length == 0;
    }

    /** Releases the tickets; returns how many of the chunks the game has unloaded. */
    public int trackUnloading() {
        releaseTickets();
        int loaded = 0;
        for (long pos : chunks) {
            // Counts the chunks the chunk manager still returns a holder for.
            if (process.provider.field_217237_a.func_219219_b(pos) != null) loaded++;
        }
        unloaded = loaded == 0;
        return chunks.length - loaded;
    }

    public boolean isUnloaded() {
        return unloaded || chunks.length == 0;
    }

    void releaseTickets() {
        if (tickets == 1) type.unloadMainTask(chunks, 0, chunks.length, process);
        if (tickets == 2) type.unloadSubTask(chunks, 0, chunks.length, process);
        setTickets(0);
    }

    public void interrupt() {
        releaseTickets();
        // mainDone is kept, so a restart goes straight to the light pass.
        finished = false;
    }
}
