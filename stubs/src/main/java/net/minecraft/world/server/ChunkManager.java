// Stand-in for Minecraft 1.15.2: ChunkManager, tickets and chunk levels, the chunk holders, generation steps through the worldgen queue and executor, saving and unloading.
package net.minecraft.world.server;

import com.mojang.datafixers.util.Either;

import it.unimi.dsi.fastutil.longs.*;

import java.io.*;
import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.util.Util;
import net.minecraft.util.concurrent.ITaskExecutor;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.palette.UpgradeData;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.chunk.ChunkStatus;
import net.minecraft.world.chunk.ChunkTaskPriorityQueue;
import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.chunk.storage.ChunkSerializer;
import net.minecraft.world.chunk.storage.RegionFile;
import net.minecraft.world.gen.ChunkGenerator;

/** Everything here runs on the server thread except {@link Step#run()}, which hands the step back through {@link #done}. */
public class ChunkManager {
    private static final Logger LOGGER = LogManager.getLogger();
    public static final int MAX_LOADED_LEVEL = 33 + ChunkStatus.func_222600_b();
    static final ChunkStatus[] STATUSES = ChunkStatus.func_222582_a().toArray(new ChunkStatus[0]);
    private final ServerWorld world;
    private final File folder;
    final ChunkGenerator<?> generator;
    // Not final: the mod swaps both by reflection. The queue hands out one step at a time, so the executor needs no order.
    private ITaskExecutor<Runnable> field_219263_q = new ITaskExecutor<Runnable>() {
        public String func_213142_bd() { return "worldgen"; }

        public void func_212871_a_(Runnable task) { Util.func_215072_e().execute(task); }
    };
    private ChunkTaskPriorityQueue<Runnable> field_219264_r = new ChunkTaskPriorityQueue<>("worldgen", Integer.MAX_VALUE);
    /** Holds the queued steps; when the field is swapped they move to the new queue. */
    private ChunkTaskPriorityQueue<Runnable> usedQueue = field_219264_r;
    private final Long2ObjectMap<ChunkHolder> holders = new Long2ObjectOpenHashMap<>();
    /** Ticket (type, pos, level, value) -> the tick it was last added. */
    private final Map<List<Object>, Long> tickets = new LinkedHashMap<>();
    /** Per chunk: how many tickets reach it at each level. */
    private final Long2ObjectMap<int[]> reach = new Long2ObjectOpenHashMap<>();
    /** Holders below their target status, without a step. */
    private final Set<ChunkHolder> waiting = new LinkedHashSet<>();
    private final Set<Step> queued = new LinkedHashSet<>();
    private final Queue<Step> done = new ConcurrentLinkedQueue<>();
    private volatile Thread serverThread;
    private boolean dirty;
    private long time;
    /** Steps of the last batch that are not finished yet. */
    private int running;

    public ChunkManager(ServerWorld world, File folder, ChunkGenerator<?> generator) {
        this.world = world;
        this.folder = folder;
        this.generator = generator;
    }

    static ChunkStatus targetStatus(int level) {
        return level <= 33 ? ChunkStatus.field_222617_m : ChunkStatus.func_222581_a(level - 33);
    }

    @Nullable
    public ChunkHolder func_219219_b(long pos) { return holders.get(pos); }

    public int func_219174_c() { return holders.size(); }

    <T> void addTicket(TicketType<T> type, ChunkPos pos, int level, T value) {
        if (tickets.put(Arrays.asList(type, pos.func_201841_a(), level, value), time) == null) {
            spread(pos.func_201841_a(), level, 1);
        }
    }

    <T> void releaseTicket(TicketType<T> type, ChunkPos pos, int level, T value) {
        if (tickets.remove(Arrays.asList(type, pos.func_201841_a(), level, value)) != null) {
            spread(pos.func_201841_a(), level, -1);
        }
    }

    private void spread(long pos, int level, int delta) {
        int range = MAX_LOADED_LEVEL - level, x = ChunkPos.func_212578_a(pos), z = ChunkPos.func_212579_b(pos);
        for (int dx = -range; dx <= range; dx++) {
            for (int dz = -range; dz <= range; dz++) {
                long p = ChunkPos.func_77272_a(x + dx, z + dz);
                int[] counts = reach.computeIfAbsent(p, k -> new int[MAX_LOADED_LEVEL + 1]);
                counts[level + Math.max(Math.abs(dx), Math.abs(dz))] += delta;
                int newLevel = 0;
                while (newLevel <= MAX_LOADED_LEVEL && counts[newLevel] == 0) {
                    newLevel++;
                }
                if (newLevel > MAX_LOADED_LEVEL) {
                    reach.remove(p);
                }
                setLevel(p, newLevel);
            }
        }
    }

    private void setLevel(long pos, int newLevel) {
        ChunkHolder holder = holders.get(pos);
        if (holder == null) {
            if (newLevel > MAX_LOADED_LEVEL) {
                return;
            }
            ChunkPos chunkPos = new ChunkPos(pos);
            // The game creates the holder empty and reads the chunk later, off the server thread;
            // here the chunk is read at once, on this thread, as soon as the position first gets a
            // level.
            holder = new ChunkHolder(chunkPos, load(chunkPos));
            holders.put(pos, holder);
        } else if (holder.level == newLevel) {
            return;
        }
        if (queued.contains(holder.step)) {
            ChunkTaskPriorityQueue.resort(queue(), holder.level, holder.pos, newLevel);
        }
        holder.level = newLevel;
        ChunkStatus target = targetStatus(newLevel);
        dirty = true;
        if (newLevel > MAX_LOADED_LEVEL) {
            waiting.remove(holder);
        } else if (holder.step == null && !holder.failed && !status(holder).func_209003_a(target)) {
            waiting.add(holder);
        }
        holder.unload(target.func_222584_c() + 1);
    }

    private static ChunkStatus status(ChunkHolder holder) { return holder.chunk.func_201589_g(); }

    private ChunkTaskPriorityQueue<Runnable> queue() {
        if (usedQueue != field_219264_r) {
            usedQueue = field_219264_r;
            queued.forEach(this::enqueue);
        }
        return usedQueue;
    }

    private void enqueue(Step step) {
        long pos = step.holder.pos.func_201841_a();
        ChunkTaskPriorityQueue.submit(usedQueue, Optional.of(step), pos, step.holder.level);
        ChunkTaskPriorityQueue.submit(usedQueue, Optional.empty(), pos, step.holder.level);
    }

    boolean runWork() {
        serverThread = Thread.currentThread();
        boolean worked = finishDone();
        ChunkTaskPriorityQueue<Runnable> queue = queue();
        // As the game's sorter: the next batch once the last one is done. New steps are queued when the queue runs dry.
        while (running == 0) {
            Stream<Either<Runnable, Runnable>> batch = queue.func_219417_a();
            List<Either<Runnable, Runnable>> list = batch == null ? Collections.emptyList() : batch.collect(Collectors.toList());
            if (list.isEmpty()) {
                if (!dirty) {
                    break;
                }
                dirty = false;
                scheduleWaiting();
                continue;
            }
            worked = true;
            for (Either<Runnable, Runnable> either : list) {
                either.left().ifPresent(this::dispatch);
                either.right().ifPresent(Runnable::run);
            }
        }
        return worked;
    }

    private boolean finishDone() {
        boolean any = false;
        for (Step step; (step = done.poll()) != null; any = true) {
            finish(step);
        }
        return any;
    }

    void workWhile(BooleanSupplier condition) {
        while (condition.getAsBoolean()) {
            if (!runWork()) {
                LockSupport.parkNanos(1_000_000L);
            }
        }
    }

    private void scheduleWaiting() {
        waiting.removeIf(holder -> {
            ChunkStatus status = status(holder);
            if (status.func_209003_a(targetStatus(holder.level))) {
                return true;
            }
            ChunkStatus next = STATUSES[status.func_222584_c() + 1];
            if (!neighboursReady(holder.pos, next)) {
                return false;
            }
            holder.step = new Step(holder, next);
            queued.add(holder.step);
            enqueue(holder.step);
            return true;
        });
    }

    /** The loaded neighbours in the step's range must be at its parent status, if their level takes them there. */
    private boolean neighboursReady(ChunkPos pos, ChunkStatus next) {
        // Unlike the game, which loads and waits for every chunk in the range, neighbours that are
        // not loaded are skipped here, so a step can run with fewer chunks than its range covers.
        int range = next.func_202128_c();
        ChunkStatus parent = next.func_222593_e();
        for (int dx = -range; dx <= range; dx++) {
            for (int dz = -range; dz <= range; dz++) {
                ChunkHolder other = holders.get(ChunkPos.func_77272_a(pos.field_77276_a + dx, pos.field_77275_b + dz));
                if (other != null && !other.failed && !status(other).func_209003_a(parent) && targetStatus(other.level).func_209003_a(parent)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The queue's tasks are all steps. */
    private void dispatch(Runnable step) {
        queued.remove(step);
        ((Step) step).start();
        running++;
        field_219263_q.func_212871_a_(step);
    }

    private void finish(Step step) {
        ChunkHolder holder = step.holder;
        holder.step = null;
        running--;
        step.region.forEach(other -> other.users--);
        ChunkTaskPriorityQueue.release(queue(), holder.pos.func_201841_a(), false);
        if (step.error != null) {
            LOGGER.error("Couldn't generate chunk {} to {}", holder.pos, step.status.func_222596_d(), step.error);
            holder.failed = true;
            holder.unload(0);
            return;
        }
        holder.chunk = step.result;
        if (holder.level <= MAX_LOADED_LEVEL) {
            waiting.add(holder);
            dirty = true;
        }
        holder.complete(0, step.status.func_222584_c(), Either.left(holder.chunk));
    }

    void tick(List<ServerPlayerEntity> players, BooleanSupplier hasTimeLeft) {
        time++;
        tickets.entrySet().removeIf(e -> {
            List<Object> key = e.getKey();
            long lifespan = ((TicketType<?>) key.get(0)).lifespan;
            boolean expired = lifespan > 0 && time - e.getValue() > lifespan;
            if (expired) {
                spread((Long) key.get(1), (Integer) key.get(2), -1);
            }
            return expired;
        });
        runWork();
        workWhile(() -> running > 0 && hasTimeLeft.getAsBoolean());
        for (ChunkHolder holder : holders.values()) {
            if (status(holder) == ChunkStatus.field_222617_m && players.stream().map(ServerPlayerEntity::func_180425_c).anyMatch(p ->
                    Math.abs((p.func_177958_n() >> 4) - holder.pos.field_77276_a) <= 8 && Math.abs((p.func_177952_p() >> 4) - holder.pos.field_77275_b) <= 8)) {
                holder.chunk.func_177415_c(holder.chunk.func_177416_w() + 1);
                holder.chunk.func_177427_f(true);
            }
        }
        // The game unloads through a queue spread over several ticks and saves each chunk once its
        // pending work is done; this stub saves and drops every eligible holder in this tick.
        List<ChunkHolder> unloaded = new ArrayList<>();
        holders.values().removeIf(holder -> holder.level > MAX_LOADED_LEVEL && holder.users == 0 && unloaded.add(holder));
        for (ChunkHolder holder : unloaded) {
            if (queued.remove(holder.step)) {
                ChunkTaskPriorityQueue.release(queue(), holder.pos.func_201841_a(), true);
            }
            save(holder);
        }
        unloaded.forEach(holder -> holder.unload(0));
    }

    void saveAll(boolean flush) {
        while (flush && running > 0) {
            if (!finishDone()) {
                LockSupport.parkNanos(1_000_000L);
            }
        }
        holders.values().forEach(this::save);
    }

    private File regionFile(ChunkPos pos) { return new File(folder, "region/r." + (pos.field_77276_a >> 5) + "." + (pos.field_77275_b >> 5) + ".mca"); }

    /**
     * A region file is opened and closed for each load and save here, while the game keeps region
     * files open in a cache and writes chunks through a background IO worker.
     */
    private IChunk load(ChunkPos pos) {
        File file = regionFile(pos);
        if (file.exists()) {
            try (RegionFile region = new RegionFile(file, file.getParentFile()); DataInputStream in = region.func_222666_a(pos)) {
                if (in != null) {
                    return ChunkSerializer.func_222658_a(world, pos, CompressedStreamTools.func_74794_a(in));
                }
            } catch (IOException e) {
                LOGGER.error("Couldn't load chunk {}", pos, e);
            }
        }
        return new ChunkPrimer(pos, UpgradeData.field_196994_a);
    }

    /** Only a chunk no running step uses; chunks never generated (EMPTY) are not stored, as in the game. */
    private void save(ChunkHolder holder) {
        if (holder.users == 0 && holder.chunk.func_201593_f() && status(holder) != ChunkStatus.field_223226_a_) {
            File file = regionFile(holder.pos);
            file.getParentFile().mkdirs();
            try (RegionFile region = new RegionFile(file, file.getParentFile()); DataOutputStream out = region.func_222661_c(holder.pos)) {
                CompressedStreamTools.func_74800_a(ChunkSerializer.func_222656_a(world, holder.chunk), out);
                holder.chunk.func_177427_f(false);
            } catch (IOException e) {
                LOGGER.error("Couldn't save chunk {}", holder.pos, e);
            }
        }
    }

    final class Step implements Runnable {
        final ChunkHolder holder;
        final ChunkStatus status;
        /** The loaded chunks within the step's range, the holder's own at index size / 2. */
        final List<ChunkHolder> region = new ArrayList<>();
        private List<IChunk> chunks;
        private volatile IChunk result;
        private volatile Throwable error;

        Step(ChunkHolder holder, ChunkStatus status) {
            this.holder = holder;
            this.status = status;
        }

        void start() {
            int range = status.func_202128_c();
            for (int dz = -range; dz <= range; dz++) {
                for (int dx = -range; dx <= range; dx++) {
                    ChunkHolder other = holders.get(ChunkPos.func_77272_a(holder.pos.field_77276_a + dx, holder.pos.field_77275_b + dz));
                    if (other != null && other != holder) {
                        region.add(other);
                    }
                }
            }
            region.add((region.size() + 1) / 2, holder);
            region.forEach(other -> other.users++);
            chunks = region.stream().map(other -> other.chunk).collect(Collectors.toList());
        }

        @Override
        public void run() {
            try {
                result = status.func_223198_a(world, generator, chunks);
            } catch (Throwable t) {
                error = t;
            }
            done.add(this);
            LockSupport.unpark(serverThread);
        }
    }
}
