/*
 * init takes a bitset of chunks to delete for each region key and counts them. tick then walks the
 * regions one at a time, opening each region file and zeroing the header entries of every listed
 * chunk that is not loaded. current, index and the region coordinates carry over between calls, so
 * a region cut off by the deadline resumes on the next tick. init must run before tick, because
 * regions is set there.
 */
package velrifen.common.deleter;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongIterator;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.BitSet;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ChunkManager;
import net.minecraft.world.server.ServerWorld;

import velrifen.common.manager.IProcess;

/**
 * Removes chunks from a dimension's region files by clearing their header entries.
 */
public class ChunkDeleter
{
    final File folder;
    final ServerWorld world;
    /**
     * Bit i is local chunk x = i & 31 and z = i >> 5, so 1024 bits cover a region.
     */
    Long2ObjectMap<BitSet> toDelete = new Long2ObjectOpenHashMap<>();
    LongIterator regions;
    BitSet current;
    int index, regionX, regionZ, offsetX, offsetZ;
    long total, processed, deleted;

    public ChunkDeleter(DimensionType type, File saveFolder, ServerWorld world)
    {
        this.folder = saveFolder;
        this.world = world;
    }

    public ChunkDeleter init(Long2ObjectMap<BitSet> toDelete, ChunkPos center, IProcess.PrepaireProgress progress)
    {
        // When progress is no longer alive the map stays empty, total stays 0, and the first tick
        // returns true.
        if(progress.isAlive())
            this.toDelete = toDelete;
        // Keys are ((regionX << 5) - center) >> 5, which floors, so regionX = key + ceil(center / 32).
        offsetX = -((-center.field_77276_a) >> 5);
        // The same holds for z. For example, a center of -40 gives -(40 >> 5) = -1 = ceil(-1.25),
        // and 40 gives -(-40 >> 5) = 2 = ceil(1.25).
        offsetZ = -((-center.field_77275_b) >> 5);
        for(BitSet set : this.toDelete.values())
            total += set.cardinality();
        regions = this.toDelete.keySet().iterator();
        return this;
    }

    /**
     * Deletes chunks until System.nanoTime() passes the deadline, at least one per call; true once done.
     */
    public boolean tick(long deadline)
    {
        ChunkManager manager = world.func_72863_F().field_217237_a;
        do
        {
            if(current == null)
            {
                if(!regions.hasNext())
                    return true;
                long key = regions.nextLong();
                regionX = ChunkPos.func_212578_a(key) + offsetX;
                regionZ = ChunkPos.func_212579_b(key) + offsetZ;
                current = toDelete.get(key);
                index = current.nextSetBit(0);
            }
            File file = new File(folder, "region/r." + regionX + "." + regionZ + ".mca");
            try(RandomAccessFile raf = new RandomAccessFile(file, "rw"))
            {
                do
                {
                    // Chunk coordinates are the region's origin plus the local offset: region -1
                    // with index 33 gives chunk (-31, -31).
                    long pos = ChunkPos.func_77272_a((regionX << 5) + (index & 31), (regionZ << 5) + (index >> 5));
                    // A loaded chunk would be written back by the game, so it stays.
                    if(manager.func_219219_b(pos) == null)
                    {
                        // Clears the sector offset and the timestamp.
                        raf.seek(index * 4L);
                        // Each header table has 1024 four-byte entries, so index 33 writes at
                        // bytes 132 and 4228. The chunk's data sectors are left in the file.
                        raf.writeInt(0);
                        raf.seek(4096 + index * 4L);
                        raf.writeInt(0);
                        deleted++;
                    }
                    // Loaded chunks count as processed too, so processed reaches total while
                    // deleted may stay lower.
                    processed++;
                    index = current.nextSetBit(index + 1);
                }
                while(index >= 0 && System.nanoTime() < deadline);
            }
            catch(IOException ex)
            {
                ex.printStackTrace();
                // After a file error the rest of the region is skipped but still counted: the bits
                // from index to 1023 are added to processed, so progress can still reach total.
                processed += current.get(index, 1024).cardinality();
                index = -1;
            }
            if(index < 0)
                current = null;
        }
        while(System.nanoTime() < deadline);
        return false;
    }

    public long getTotal()
    {
        return total;
    }

    public long getProcessed()
    {
        return processed;
    }

    public long getDeleted()
    {
        return deleted;
    }
}
