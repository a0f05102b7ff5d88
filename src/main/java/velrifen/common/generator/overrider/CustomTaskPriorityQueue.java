/*
 * Holds chunk tasks in one map per priority level, each map going from packed chunk position to a
 * task list, and hands out batches in which chunks chosen together are kept apart by a spacing
 * built from chunk status ranges. Adding or reprioritizing moves lists between levels. firstQueue
 * tracks the lowest level that may hold tasks and heightMap the lowest level each chunk sits at.
 * Polling walks upward from firstQueue, skips chunks too close to ones already picked, and emits
 * tasks plus Runnables that mark a chunk acquired. Releasing a chunk clears its entries and its
 * acquired mark, and the acquired count is checked against maxTasks before each poll.
 */
package velrifen.common.generator.overrider;

import com.google.common.collect.Lists;
import com.mojang.datafixers.util.Either;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMaps;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.chunk.ChunkStatus;
import net.minecraft.world.chunk.ChunkTaskPriorityQueue;

public class CustomTaskPriorityQueue<T> extends ChunkTaskPriorityQueue<T>
{
    /**
     * One map per level, indexed 0 to field_219419_a minus one; the maps keep insertion order, so
     * polling meets chunks in the order they were queued.
     */
    protected List<Long2ObjectMap<List<Optional<T>>>> taskQueue = new ObjectArrayList<Long2ObjectMap<List<Optional<T>>>>();
    /**
     * Equals field_219419_a when every level is empty, which stops both polling and updateHeight
     * before they start.
     */
    private volatile int firstQueue = field_219419_a;
    protected final String name;
    /**
     * Chunks whose acquire Runnable has run; func_219416_a removes a chunk from this set again.
     */
    protected final LongSet acquired = new LongOpenHashSet();
    /**
     * Lowest level at which each chunk still has tasks; a chunk with no entry reads as the map
     * default of 0.
     */
    protected final Long2IntMap heightMap = new Long2IntLinkedOpenHashMap();
    protected final int maxTasks;
    /**
     * A key is either one status index, giving that status's own spacing, or two indexes packed as
     * high<<8|low, giving the spacing between two statuses.
     */
    protected Int2IntMap radius = new Int2IntOpenHashMap();

    public CustomTaskPriorityQueue(String name, int maxTasks)
    {
        super(name, maxTasks);
        this.name = name;
        this.maxTasks = maxTasks;

        for(int i=0;i<field_219419_a;i++)
        {
            taskQueue.add(new Long2ObjectLinkedOpenHashMap<List<Optional<T>>>());
        }

        // Single-status entries: the summed range from each of three statuses down to the next one
        // listed.
        radius.put(ChunkStatus.field_222617_m.func_222584_c(), calculateDistance(ChunkStatus.field_222617_m,ChunkStatus.field_222613_i));
        radius.put(ChunkStatus.field_222613_i.func_222584_c(), calculateDistance(ChunkStatus.field_222613_i,ChunkStatus.field_222612_h));
        radius.put(ChunkStatus.field_222612_h.func_222584_c(), calculateDistance(ChunkStatus.field_222612_h,ChunkStatus.field_222606_b));
        // Pair entries for every combination of the four statuses, keyed from<<8|to.
        addRadius(ChunkStatus.field_222617_m,ChunkStatus.field_222613_i);
        addRadius(ChunkStatus.field_222617_m,ChunkStatus.field_222612_h);
        addRadius(ChunkStatus.field_222617_m,ChunkStatus.field_222606_b);
        addRadius(ChunkStatus.field_222613_i,ChunkStatus.field_222612_h);
        addRadius(ChunkStatus.field_222613_i,ChunkStatus.field_222606_b);
        addRadius(ChunkStatus.field_222612_h,ChunkStatus.field_222606_b);
    }

    protected void addRadius(ChunkStatus from, ChunkStatus to)
    {
        radius.put(from.func_222584_c()<<8|to.func_222584_c(), calculateDistance(from,to));
    }

    /**
     * Follows func_222593_e from `from`, adding each visited status's func_202128_c, until it
     * reaches `to` or field_223226_a_; the range of `to` itself is not added, and from == to gives
     * 0.
     */
    protected int calculateDistance(ChunkStatus from, ChunkStatus to)
    {
        int radius = 0;
        for(;from != to && from != ChunkStatus.field_223226_a_;from = from.func_222593_e())
        {
            radius +=from.func_202128_c();
        }
        return radius;
    }

    private boolean isEmpty(Optional<T> optional)
    {
        return !optional.isPresent();
    }

    /**
     * Only moves upward, so code that adds tasks at a lower level must lower firstQueue itself
     * with Math.min.
     */
    protected void updateQueueHeight()
    {
        while(firstQueue < field_219419_a && taskQueue.get(firstQueue).isEmpty())
        {
            firstQueue++;
        }
    }

    protected void func_219407_a(int oldPriority, ChunkPos chunkPos, int newPriority)
    {
        // A chunk at level field_219419_a or above has no queued tasks, so there is nothing to
        // move.
        if(oldPriority < field_219419_a)
        {
            List<Optional<T>> tasks = taskQueue.get(oldPriority).remove(chunkPos.func_201841_a());
            // The removal may have emptied the first level, so firstQueue is advanced before the
            // new level is looked at.
            if(oldPriority == firstQueue)
            {
                updateQueueHeight();
            }
            if(tasks != null && !tasks.isEmpty())
            {
                taskQueue.get(newPriority).computeIfAbsent(chunkPos.func_201841_a(), (q) -> {
                    return Lists.<Optional<T>>newArrayList();
                }).addAll(tasks);
                firstQueue = Math.min(firstQueue,newPriority);
            }
            // Runs even when nothing moved, so a chunk with no tasks left loses its heightMap
            // entry.
            updateHeight(chunkPos.func_201841_a());
        }
    }

    public void updateHeight(long pos)
    {
        // Scanning upward from firstQueue makes the first hit the chunk's lowest level; tasks at
        // levels 5 and 9 record 5.
        for(int i=firstQueue;i<field_219419_a;i++)
        {
            if(taskQueue.get(i).containsKey(pos))
            {
                heightMap.put(pos, i);
                return;
            }
        }
        heightMap.remove(pos);
    }

    protected void func_219412_a(Optional<T> task, long chunkPos, int priority)
    {
        taskQueue.get(priority).computeIfAbsent(chunkPos, (c) -> {
            return Lists.<Optional<T>>newArrayList();
        }).add(task);
        firstQueue = Math.min(firstQueue,priority);
        updateHeight(chunkPos);
    }

    /**
     * With clear set, every task of the chunk is dropped; otherwise only empty-Optional markers go
     * and real tasks stay queued. Either way, emptied lists are removed from their maps and the
     * chunk's acquired mark is released.
     */
    protected void func_219416_a(long chunkPos, boolean clear)
    {
        for(Long2ObjectMap<List<Optional<T>>> chunk2TaskMap : taskQueue)
        {
            List<Optional<T>> tasks = chunk2TaskMap.get(chunkPos);
            if(tasks != null)
            {
                if(clear)
                {
                    tasks.clear();
                }
                else
                {
                    tasks.removeIf(this::isEmpty);
                }
                if(tasks.isEmpty())
                {
                    chunk2TaskMap.remove(chunkPos);
                }
            }
        }
        updateQueueHeight();
        acquired.remove(chunkPos);
        updateHeight(chunkPos);
    }

    /**
     * Stands in for an empty-Optional marker and marks the chunk acquired only when the consumer
     * runs it.
     */
    private Runnable acquire(long chunk)
    {
        return ()->acquired.add(chunk);
    }

    @Nullable
    public Stream<Either<T, Runnable>> func_219417_a() {
        // Returns null, not an empty stream, when the acquired count has reached maxTasks or no
        // level holds tasks.
        if (acquired.size() < maxTasks && firstQueue < field_219419_a)
        {
            // A batch never passes 1024 entries: maxTasks 2000 with 100 acquired gives room for
            // 924, maxTasks 50 with 48 acquired gives 2, and more than 1024 acquired gives a
            // negative room and an empty stream.
            final int roomLeft = Math.min(1024, maxTasks)-acquired.size();
            List<Either<T, Runnable>> list = new ObjectArrayList<Either<T, Runnable>>();
            // Chunks picked in this poll with the status they were picked at; canTaskBeExecuted
            // checks each new pick against them.
            Long2ObjectMap<ChunkStatus> statusMap = new Long2ObjectLinkedOpenHashMap<ChunkStatus>();
            for(int i=firstQueue;i<field_219419_a&&list.size()<roomLeft;i++)
            {
                if(!taskQueue.get(i).isEmpty())
                {
                    // Every level below 33 maps to field_222617_m; from 33 up, the status is
                    // func_222581_a(i - 33).
                    ChunkStatus currentStatus = i<33?ChunkStatus.field_222617_m:ChunkStatus.func_222581_a(i-33);
                    ObjectIterator<Long2ObjectMap.Entry<List<Optional<T>>>> iterator = Long2ObjectMaps.fastIterator(taskQueue.get(i));
                    while(iterator.hasNext() && list.size() < roomLeft)
                    {
                        Long2ObjectMap.Entry<List<Optional<T>>> entry = iterator.next();
                        long chunk = entry.getLongKey();
                        // A chunk is taken only at its lowest level, so its more urgent tasks go
                        // out first; if spacing refused it there, higher levels skip it too in
                        // this poll.
                        if (heightMap.get(chunk) < i || !canTaskBeExecuted(chunk, currentStatus, statusMap))
                        {
                            continue;
                        }

                        statusMap.put(chunk, currentStatus);
                        // The chunk's whole list is emitted together: present Optionals become
                        // Left tasks and empty ones become Right acquire Runnables.
                        for(Optional<T> optional : entry.getValue())
                        {
                            list.add(optional.<Either<T, Runnable>>map(Either::left).orElseGet(() -> Either.right(acquire(chunk))));
                        }
                        // Removing through the iterator keeps the fast iteration valid;
                        // updateHeight then moves the chunk's heightMap entry to its next level or
                        // drops it.
                        iterator.remove();
                        updateHeight(chunk);

                        // For field_222613_i at most one chunk is taken per level before the loop
                        // moves on.
                        if(currentStatus==ChunkStatus.field_222613_i)
                        {
                            break;
                        }
                    }
                }
            }
            updateQueueHeight();
            return list.stream();
        }
        return null;
    }

    /**
     * Refuses the chunk if any picked chunk lies within the spacing on both axes, that is, inside
     * a square around it. With radius 3 for the same status the spacing is 6: a pick at (10,10)
     * blocks (15,12), since 5 and 2 are both within 6, but not (17,10).
     */
    protected boolean canTaskBeExecuted(long key, ChunkStatus currentStatus, Long2ObjectMap<ChunkStatus> areaMap)
    {
        int askX = ChunkPos.func_212578_a(key);
        int askZ = ChunkPos.func_212579_b(key);

        // A status with no entry reads as 0, so for it only a pick at the very same chunk blocks.
        int doubleDistance = radius.get(currentStatus.func_222584_c())*2;

        ObjectIterator<Long2ObjectMap.Entry<ChunkStatus>> iterator = Long2ObjectMaps.fastIterable(areaMap).iterator();
        while(iterator.hasNext())
        {
            Long2ObjectMap.Entry<ChunkStatus> entry = iterator.next();
            ChunkStatus other = entry.getValue();
            // Two different statuses use their pair radius plus one instead of a doubled radius.
            int distance = other==currentStatus?doubleDistance:radius.get(findRadius(other,currentStatus))+1;
            long chunkPos = entry.getLongKey();
            if (distance >= Math.abs(ChunkPos.func_212578_a(chunkPos)-askX) && distance >= Math.abs(ChunkPos.func_212579_b(chunkPos)-askZ))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Puts the larger status index in the high byte, so both argument orders give the same key;
     * indexes 2 and 5 give 5<<8|2 = 1282.
     */
    protected int findRadius(ChunkStatus left, ChunkStatus right)
    {
        return left.func_222584_c()>right.func_222584_c()?(left.func_222584_c()<<8|right.func_222584_c()):(right.func_222584_c()<<8|left.func_222584_c());
    }

    @Override
    public String toString()
    {
        return name+" "+firstQueue+"...";
    }
}
