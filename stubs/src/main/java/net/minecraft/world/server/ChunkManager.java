// Stand-in for Minecraft 1.15.2: ChunkManager, tickets and chunk levels, the chunk holders, generation steps through the worldgen queue and executor, saving and unloading.
package net.minecraft.world.server;

import com.mojang.datafixers.util.Either;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongLinkedOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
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
import net.minecraft.util.concurrent.DelegatedTaskExecutor;
import net.minecraft.util.concurrent.ITaskExecutor;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.palette.UpgradeData;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.chunk.ChunkStatus;
import net.minecraft.world.chunk.ChunkTaskPriorityQueue;
import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.chunk.storage.ChunkSerializer;
import net.minecraft.world.chunk.storage.RegionFile;
import net.minecraft.world.gen.ChunkGenerator;

/**
 * Everything here runs on the server thread except {@link Step#run()}, which only does the step's work on the
 * executor and hands the step back through {@link #done}.
 */
public class ChunkManager {
    private static final Logger LOGGER = LogManager.getLogger();
    public static final int MAX_LOADED_LEVEL = 33 + ChunkStatus.func_222600_b();
    static final ChunkStatus[] STATUSES = ChunkStatus.func_222582_a().toArray(new ChunkStatus[0]);
    private final ServerWorld world;
    private final File folder;
    private final ChunkGenerator<?> generator;
    // Not final: the mod swaps both by reflection.
    private ITaskExecutor<Runnable> field_219263_q = DelegatedTaskExecutor.func_213144_a(Util.func_215072_e(), "worldgen");
    private ChunkTaskPriorityQueue<Runnable> field_219264_r = new ChunkTaskPriorityQueue<>("worldgen", Integer.MAX_VALUE);
    /** The queue that holds the queued steps; when the field is swapped they move to the new queue. */
    private ChunkTaskPriorityQueue<Runnable> usedQueue = field_219264_r;
    private final Long2ObjectMap<ChunkHolder> holders = new Long2ObjectOpenHashMap<>();
    private final Long2ObjectMap<List<Ticket<?>>> tickets = new Long2ObjectOpenHashMap<>();
    /** Per chunk: how many tickets reach it at each level. */
    private final Long2ObjectMap<int[]> reach = new Long2ObjectOpenHashMap<>();
    private final List<Ticket<?>> expiring = new ArrayList<>();
    /** Holders below their target status with no step. */
    private final Set<ChunkHolder> waiting = new LinkedHashSet<>();
    private final Set<Step> queued = new LinkedHashSet<>();
    private final LongSet unloadable = new LongLinkedOpenHashSet();
    private final Queue<Step> done = new ConcurrentLinkedQueue<>();
    /** Woken when a step is done. */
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
    public ChunkHolder func_219219_b(long pos) {
        return holders.get(pos);
    }

    public int func_219174_c() {
        return holders.size();
    }

    <T> void addTicket(TicketType<T> type, ChunkPos pos, int level, T value) {
        Ticket<T> ticket = new Ticket<>(type, pos.func_201841_a(), level, value, time);
        List<Ticket<?>> list = tickets.computeIfAbsent(ticket.pos, k -> new ArrayList<>());
        int i = list.indexOf(ticket);
        if (i >= 0) {
            list.get(i).created = time;
            return;
        }
        list.add(ticket);
        if (type.lifespan > 0) {
            expiring.add(ticket);
        }
        spread(ticket.pos, level, 1);
    }

    <T> void releaseTicket(TicketType<T> type, ChunkPos pos, int level, T value) {
        List<Ticket<?>> list = tickets.get(pos.func_201841_a());
        if (list != null) {
            int i = list.indexOf(new Ticket<>(type, pos.func_201841_a(), level, value, 0));
            if (i >= 0) {
                remove(list, i);
            }
        }
    }

    private void remove(List<Ticket<?>> list, int i) {
        Ticket<?> ticket = list.remove(i);
        if (list.isEmpty()) {
            tickets.remove(ticket.pos);
        }
        spread(ticket.pos, ticket.level, -1);
    }

    /** Adds or takes away one ticket's reach and updates the levels of the chunks it reaches. */
    private void spread(long pos, int level, int delta) {
        int range = MAX_LOADED_LEVEL - level;
        int x = ChunkPos.func_212578_a(pos);
        int z = ChunkPos.func_212579_b(pos);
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
            holder = new ChunkHolder(chunkPos, load(chunkPos));
            holders.put(pos, holder);
        } else if (holder.level == newLevel) {
            return;
        }
        int oldLevel = holder.level;
        holder.level = newLevel;
        if (holder.step != null && !holder.step.running) {
            ChunkTaskPriorityQueue.resort(queue(), oldLevel, holder.pos, newLevel);
        }
        ChunkStatus target = targetStatus(newLevel);
        dirty = true;
        if (newLevel > MAX_LOADED_LEVEL) {
            unloadable.add(pos);
            waiting.remove(holder);
        } else {
            unloadable.remove(pos);
            if (holder.step == null && !holder.failed && !status(holder).func_209003_a(target)) {
                waiting.add(holder);
            }
        }
        holder.complete(target.func_222584_c() + 1, STATUSES.length - 1, ChunkHolder.field_219306_a);
    }

    private static ChunkStatus status(ChunkHolder holder) {
        return holder.chunk.func_201589_g();
    }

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

    /** Applies finished steps and hands out the queue's next batch once the last one is done; true if anything happened. */
    boolean runWork() {
        serverThread = Thread.currentThread();
        boolean worked = false;
        for (Step step; (step = done.poll()) != null; worked = true) {
            finish(step);
        }
        ChunkTaskPriorityQueue<Runnable> queue = queue();
        // As the game's sorter: the next batch once every step of the last one is done. New steps are queued when the queue runs dry.
        while (running == 0) {
            Stream<Either<Runnable, Runnable>> batch = queue.func_219417_a();
            List<Either<Runnable, Runnable>> list = batch == null ? new ArrayList<>() : batch.collect(Collectors.toList());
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

    /** Works until the condition holds, sleeping until a step finishes when there is nothing to do. */
    void workWhile(BooleanSupplier condition) {
        while (condition.getAsBoolean()) {
            if (!runWork()) {
                LockSupport.parkNanos(1_000_000L);
            }
        }
    }

    private void scheduleWaiting() {
        for (Iterator<ChunkHolder> it = waiting.iterator(); it.hasNext(); ) {
            ChunkHolder holder = it.next();
            ChunkStatus status = status(holder);
            if (status.func_209003_a(targetStatus(holder.level))) {
                it.remove();
            } else {
                ChunkStatus next = STATUSES[status.func_222584_c() + 1];
                if (neighboursReady(holder.pos, next)) {
                    it.remove();
                    holder.step = new Step(holder, next);
                    queued.add(holder.step);
                    enqueue(holder.step);
                }
            }
        }
    }

    /** A step needs the loaded neighbours within its range at its parent status, if their level takes them there. */
    private boolean neighboursReady(ChunkPos pos, ChunkStatus next) {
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

    private void dispatch(Runnable task) {
        if (task instanceof Step) {
            queued.remove(task);
            ((Step) task).start();
            running++;
        }
        field_219263_q.func_212871_a_(task);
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
            holder.complete(0, STATUSES.length - 1, ChunkHolder.field_219306_a);
            return;
        }
        holder.chunk = step.result;
        if (holder.level <= MAX_LOADED_LEVEL) {
            waiting.add(holder);
            dirty = true;
        }
        holder.complete(0, step.status.func_222584_c(), Either.left(holder.chunk));
    }

    /** Works the chunk tasks while steps run and the tick has time left, as the game's server does between ticks. */
    void tick(List<ServerPlayerEntity> players, BooleanSupplier hasTimeLeft) {
        time++;
        List<Ticket<?>> expired = new ArrayList<>();
        expiring.removeIf(t -> time - t.created > t.type.lifespan && expired.add(t));
        for (Ticket<?> ticket : expired) {
            List<Ticket<?>> list = tickets.get(ticket.pos);
            for (int i = 0; list != null && i < list.size(); i++) {
                if (list.get(i) == ticket) {
                    remove(list, i);
                    break;
                }
            }
        }
        runWork();
        workWhile(() -> running > 0 && hasTimeLeft.getAsBoolean());
        LongSet seen = new LongOpenHashSet();
        for (ServerPlayerEntity player : players) {
            BlockPos pos = player.func_180425_c();
            for (int dx = -8; dx <= 8; dx++) {
                for (int dz = -8; dz <= 8; dz++) {
                    long p = ChunkPos.func_77272_a((pos.func_177958_n() >> 4) + dx, (pos.func_177952_p() >> 4) + dz);
                    ChunkHolder holder = holders.get(p);
                    if (seen.add(p) && holder != null && status(holder) == ChunkStatus.field_222617_m) {
                        // Stand-in: the grown time alone makes the chunk worth saving.
                        holder.chunk.func_177415_c(holder.chunk.func_177416_w() + 1);
                        holder.chunk.func_177427_f(true);
                    }
                }
            }
        }
        List<ChunkHolder> unloaded = new ArrayList<>();
        for (long pos : unloadable.toLongArray()) {
            ChunkHolder holder = holders.get(pos);
            if (holder.users == 0) {
                if (holder.step != null) {
                    queued.remove(holder.step);
                    ChunkTaskPriorityQueue.release(queue(), pos, true);
                    holder.step = null;
                }
                unloadable.remove(pos);
                holders.remove(pos);
                unloaded.add(holder);
            }
        }
        save(unloaded);
        unloaded.forEach(holder -> holder.complete(0, STATUSES.length - 1, ChunkHolder.field_219306_a));
    }

    /** Saves every loaded chunk that no running step uses (with flush, after the running steps finish); they stay loaded. */
    void saveAll(boolean flush) {
        while (flush && running > 0) {
            Step step = done.poll();
            if (step != null) {
                finish(step);
            } else {
                LockSupport.parkNanos(1_000_000L);
            }
        }
        save(holders.values().stream().filter(holder -> holder.users == 0).collect(Collectors.toList()));
    }

    private File regionFile(ChunkPos pos) {
        return new File(folder, "region/r." + (pos.field_77276_a >> 5) + "." + (pos.field_77275_b >> 5) + ".mca");
    }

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

    /** Saves the modified chunks, opening each region file once; chunks never generated (EMPTY) are not stored, as in the game. */
    private void save(List<ChunkHolder> list) {
        Map<File, List<IChunk>> byFile = list.stream().map(holder -> holder.chunk)
                .filter(chunk -> chunk.func_201593_f() && chunk.func_201589_g() != ChunkStatus.field_223226_a_)
                .collect(Collectors.groupingBy(chunk -> regionFile(chunk.func_76632_l())));
        byFile.forEach((file, chunks) -> {
            file.getParentFile().mkdirs();
            try (RegionFile region = new RegionFile(file, file.getParentFile())) {
                for (IChunk chunk : chunks) {
                    try (DataOutputStream out = region.func_222661_c(chunk.func_76632_l())) {
                        CompressedStreamTools.func_74800_a(ChunkSerializer.func_222656_a(world, chunk), out);
                    }
                    chunk.func_177427_f(false);
                }
            } catch (IOException e) {
                LOGGER.error("Couldn't save chunks to {}", file, e);
            }
        });
    }

    /** One generation step of one chunk; the queue hands it to the executor. */
    final class Step implements Runnable {
        final ChunkHolder holder;
        final ChunkStatus status;
        /** The loaded chunks within the step's range, the holder's own at index size / 2. */
        final List<ChunkHolder> region = new ArrayList<>();
        private List<IChunk> chunks;
        boolean running;
        private volatile IChunk result;
        private volatile Throwable error;

        Step(ChunkHolder holder, ChunkStatus status) {
            this.holder = holder;
            this.status = status;
        }

        void start() {
            running = true;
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

    private static final class Ticket<T> {
        final TicketType<T> type;
        final long pos;
        final int level;
        final T value;
        long created;

        Ticket(TicketType<T> type, long pos, int level, T value, long created) {
            this.type = type;
            this.pos = pos;
            this.level = level;
            this.value = value;
            this.created = created;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Ticket)) {
                return false;
            }
            Ticket<?> other = (Ticket<?>) o;
            return type == other.type && pos == other.pos && level == other.level && Objects.equals(value, other.value);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, pos, level, value);
        }
    }
}
