// Stand-in for Minecraft 1.15.2: ChunkTaskPriorityQueue, per-level queues of each chunk's tasks; lower levels first.
package net.minecraft.world.chunk;

import com.google.common.collect.Lists;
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
    private volatile int firstLevel = field_219419_a;
    private final String name;
    /** Chunks whose marker has run and that are not released yet. */
    private final LongSet acquired = new LongOpenHashSet();
    private final int maxTasks;

    public ChunkTaskPriorityQueue(String name, int maxTasks) {
        this.name = name;
        this.maxTasks = maxTasks;
        for (int i = 0; i < field_219419_a; i++) {
            levels.add(new Long2ObjectLinkedOpenHashMap<>());
        }
    }

    protected void func_219407_a(int oldLevel, ChunkPos pos, int newLevel) {
        if (oldLevel < field_219419_a) {
            List<Optional<T>> tasks = levels.get(oldLevel).remove(pos.func_201841_a());
            if (oldLevel == firstLevel) {
                skipEmpty();
            }
            if (tasks != null && !tasks.isEmpty()) {
                levels.get(newLevel).computeIfAbsent(pos.func_201841_a(), k -> Lists.newArrayList()).addAll(tasks);
                firstLevel = Math.min(firstLevel, newLevel);
            }
        }
    }

    protected void func_219412_a(Optional<T> task, long pos, int level) {
        levels.get(level).computeIfAbsent(pos, k -> Lists.newArrayList()).add(task);
        firstLevel = Math.min(firstLevel, level);
    }

    protected void func_219416_a(long pos, boolean clearAll) {
        for (Long2ObjectLinkedOpenHashMap<List<Optional<T>>> map : levels) {
            List<Optional<T>> tasks = map.get(pos);
            if (tasks != null) {
                if (clearAll) {
                    tasks.clear();
                } else {
                    tasks.removeIf(t -> !t.isPresent());
                }
                if (tasks.isEmpty()) {
                    map.remove(pos);
                }
            }
        }
        skipEmpty();
        acquired.remove(pos);
    }

    private void skipEmpty() {
        while (firstLevel < field_219419_a && levels.get(firstLevel).isEmpty()) {
            firstLevel++;
        }
    }

    /** The tasks of the first chunk at the lowest level; its empty markers become runnables that acquire it. */
    @Nullable
    public Stream<Either<T, Runnable>> func_219417_a() {
        if (acquired.size() >= maxTasks || firstLevel >= field_219419_a) {
            return null;
        }
        Long2ObjectLinkedOpenHashMap<List<Optional<T>>> map = levels.get(firstLevel);
        long pos = map.firstLongKey();
        List<Optional<T>> tasks = map.removeFirst();
        skipEmpty();
        return tasks.stream().map(t -> t.<Either<T, Runnable>>map(Either::left).orElseGet(() -> Either.right(() -> acquired.add(pos))));
    }

    // The game's sorter calls the three protected methods from this package; the stand-in's ChunkManager calls them through these.
    public static <T> void resort(ChunkTaskPriorityQueue<T> queue, int oldLevel, ChunkPos pos, int newLevel) {
        queue.func_219407_a(oldLevel, pos, newLevel);
    }

    public static <T> void submit(ChunkTaskPriorityQueue<T> queue, Optional<T> task, long pos, int level) {
        queue.func_219412_a(task, pos, level);
    }

    public static <T> void release(ChunkTaskPriorityQueue<T> queue, long pos, boolean clearAll) {
        queue.func_219416_a(pos, clearAll);
    }

    @Override
    public String toString() {
        return name + " " + firstLevel + " / " + acquired.size();
    }
}
