// Stand-in for Minecraft 1.15.2: ChunkTaskPriorityQueue, per-level queues of each chunk's tasks; lower levels first.
package net.minecraft.world.chunk;

import com.mojang.datafixers.util.Either;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.server.ChunkManager;

public class ChunkTaskPriorityQueue<T> {
    public static final int field_219419_a = ChunkManager.MAX_LOADED_LEVEL + 2;
    private final List<Long2ObjectLinkedOpenHashMap<List<Optional<T>>>> levels = new ArrayList<>();
    /** Chunks whose marker has run and that are not released yet. */
    private final LongSet acquired = new LongOpenHashSet();
    private final int maxTasks;

    /**
     * The name is not kept here, while the game keeps it for the queue's text form.
     */
    public ChunkTaskPriorityQueue(String name, int maxTasks) {
        this.maxTasks = maxTasks;
        for (int i = 0; i < field_219419_a; i++) {
            levels.add(new Long2ObjectLinkedOpenHashMap<>());
        }
    }

    protected void func_219407_a(int oldLevel, ChunkPos pos, int newLevel) {
        List<Optional<T>> tasks = oldLevel < field_219419_a ? levels.get(oldLevel).remove(pos.func_201841_a()) : null;
        if (tasks != null) {
            levels.get(newLevel).computeIfAbsent(pos.func_201841_a(), k -> new ArrayList<>()).addAll(tasks);
        }
    }

    protected void func_219412_a(Optional<T> task, long pos, int level) {
        levels.get(level).computeIfAbsent(pos, k -> new ArrayList<>()).add(task);
    }

    protected void func_219416_a(long pos, boolean clearAll) {
        for (Long2ObjectLinkedOpenHashMap<List<Optional<T>>> map : levels) {
            List<Optional<T>> tasks = map.get(pos);
            if (tasks != null && tasks.removeIf(t -> clearAll || !t.isPresent()) && tasks.isEmpty()) {
                map.remove(pos);
            }
        }
        acquired.remove(pos);
    }

    /** The tasks of the first chunk at the lowest level; its empty markers become runnables that acquire it. */
    @Nullable
    public Stream<Either<T, Runnable>> func_219417_a() {
        for (int i = 0; i < field_219419_a && acquired.size() < maxTasks; i++) {
            Long2ObjectLinkedOpenHashMap<List<Optional<T>>> map = levels.get(i);
            if (!map.isEmpty()) {
                long pos = map.firstLongKey();
                return map.removeFirst().stream().map(t -> t.<Either<T, Runnable>>map(Either::left).orElseGet(() -> Either.right(() -> acquired.add(pos))));
            }
        }
        return null;
    }

    // For the stand-in's ChunkManager, in another package than the game's sorter.
    public static <T> void resort(ChunkTaskPriorityQueue<T> queue, int oldLevel, ChunkPos pos, int newLevel) {
        queue.func_219407_a(oldLevel, pos, newLevel);
    }

    public static <T> void submit(ChunkTaskPriorityQueue<T> queue, Optional<T> task, long pos, int level) {
        queue.func_219412_a(task, pos, level);
    }

    public static <T> void release(ChunkTaskPriorityQueue<T> queue, long pos, boolean clearAll) {
        queue.func_219416_a(pos, clearAll);
    }
}
