/*
 * Runs one generation task in a world. init splits the shape into one ChunkEntry per region file
 * and queues their scans, and drainIntoQueue hands the entries in order to a GeneratorQueue until
 * it refuses one. The entries call back into startTask and finishTickets to add and remove this
 * process's tickets and request chunk futures, and adjust the tickets count through
 * ChunkEntry.setTickets. interrupt and onTaskFinished end the task by stopping the queueing and
 * dropping the entries.
 */
package velrifen.common.generator;

import com.mojang.datafixers.util.Either;

import it.unimi.dsi.fastutil.longs.LongList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.util.Util;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.chunk.ChunkStatus;
import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.server.*;

import velrifen.PregenConfig;
import velrifen.common.generator.overrider.*;
import velrifen.common.manager.IProcess.PrepaireProgress;
import velrifen.common.utils.misc.ReflectionHelper;

/** A generation task: one ChunkEntry per region file, and the tickets of the running passes. */
public class ChunkProcess {

    /**
     * Each ticket carries its packed chunk position as value, so removal must pass the same
     * position and distance.
     */
    static final TicketType<Long> TICKET = TicketType.func_223183_a("pregen", Long::compare);

    final ServerWorld world;
    final GenerationType type;
    final ServerChunkProvider provider;
    final File regionFolder;
    List<ChunkEntry> entries = new ObjectArrayList<>();
    int next, tickets;
    long total;

    public ChunkProcess(ServerWorld world, GenerationType type) {
        this.world = world;
        this.type = type;
        provider = world.func_72863_F();
        // The region folder of the dimension's save directory, the same place ChunkEntry reads
        // from.
        regionFolder = new File(world.func_201675_m().func_186058_p().func_212679_a(world.func_217485_w().func_75765_b()), "region");
    }

    public void init(LongList shape, ChunkPos center, String name, boolean throwEvents, PrepaireProgress progress) {
        total = shape.size();
        // Splits wherever the region file changes; shapes are built region by region, so each
        // region's chunks form one run. An index equal to the size closes the last run, and an
        // empty shape makes no entries.
        for (int start = 0, i = 1; i <= shape.size(); i++) {
            if (i == shape.size() || !getRegionFile(shape.getLong(i)).equals(getRegionFile(shape.getLong(start)))) {
                entries.add(new ChunkEntry(this, type, shape.subList(start, i).toLongArray()));
                start = i;
            }
        }
        // Queued now, so the region files are read before this task stores any chunk.
        entries.forEach(ChunkEntry::validate);
    }

    File getRegionFile(long pos) {
        // The arithmetic shift floors negative coordinates: chunk -1 lies in region -1, chunk 31
        // in region 0.
        return new File(regionFolder, "r." + (ChunkPos.func_212578_a(pos) >> 5) + "." + (ChunkPos.func_212579_b(pos) >> 5) + ".mca");
    }

    /** Puts the mod's worldgen queue and executor into the world's chunk manager, once per world. */
    public void onTick() {
        ChunkManager manager = provider.field_217237_a;
        // Checking the queue field's type makes the swap happen only once per world.
        if (!PregenConfig.INSTANCE.multithreaded.get() || ReflectionHelper.getValueSave(ChunkManager.class, manager, "field_219264_r") instanceof CustomTaskPriorityQueue) return;
        ReflectionHelper.setValueSave(ChunkManager.class, manager, new CustomTaskExecutor(Util.func_215072_e()), "field_219263_q");
        ReflectionHelper.setValueSave(ChunkManager.class, manager, new CustomTaskPriorityQueue<Runnable>("worldgen", Integer.MAX_VALUE), "field_219264_r");
    }

    public void drainIntoQueue(GeneratorQueue queue) {
        while (next < entries.size() && queue.enqueue(entries.get(next))) next++;
    }

    public boolean isDone() {
        return next >= entries.size();
    }

    public void interrupt() {
        // cancel(false) does not interrupt a scan that is already running.
        entries.forEach(entry -> entry.validation.cancel(false));
        // Moving next to the end stops further queueing and makes isDone true.
        next = entries.size();
    }

    public void onTaskFinished() {
        entries.clear();
    }

    public ServerChunkProvider getProvider() {
        return provider;
    }

    public long getTotalChunks() {
        return total;
    }

    public int getPointsOfInterest() {
        // The number of chunks held under this process's tickets.
        return tickets;
    }

    public int getLoadedChunks() {
        return provider.func_217229_b();
    }

    public void startTask(long[] chunks, ChunkStatus status, CompletableFuture<Either<IChunk, ChunkHolder.IChunkLoadingError>>[] futures) {
        // The ticket distance is minus the status's distance, and finishTickets with the same
        // status removes it again.
        for (long pos : chunks) provider.func_217228_a(TICKET, new ChunkPos(pos), -ChunkStatus.func_222599_a(status), pos);
        for (int i = 0; i < chunks.length; i++) futures[i] = provider.func_217233_c(ChunkPos.func_212578_a(chunks[i]), ChunkPos.func_212579_b(chunks[i]), status, false);
    }

    /** Every chunk within radius of the chunks becomes FULL. */
    public void startTask(long[] chunks, int radius, CompletableFuture<Either<IChunk, ChunkHolder.IChunkLoadingError>>[] futures) {
        for (long pos : chunks) provider.func_217228_a(TICKET, new ChunkPos(pos), radius, pos);
        for (int i = 0; i < chunks.length; i++) futures[i] = getChunk(chunks[i]);
    }

    public void finishTickets(long[] chunks, int start, int end, ChunkStatus status) {
        finishTickets(chunks, start, end, -ChunkStatus.func_222599_a(status));
    }

    public void finishTickets(long[] chunks, int start, int end, int distance) {
        for (int i = start; i < end; i++) provider.func_217222_b(TICKET, new ChunkPos(chunks[i]), distance, chunks[i]);
    }

    public CompletableFuture<Either<IChunk, ChunkHolder.IChunkLoadingError>> getChunk(long pos) {
        return provider.func_217233_c(ChunkPos.func_212578_a(pos), ChunkPos.func_212579_b(pos), ChunkStatus.field_222617_m, false);
    }
}
