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
 * Removes chunks from a dimension's region files by clearing their header entries, one region file
 * at a time and only as long as the tick's time budget lasts.
 */
public class ChunkDeleter
{
    final File folder;
    final ServerWorld world;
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
        if(progress.isAlive())
            this.toDelete = toDelete;
        // Keys are ((regionX << 5) - center) >> 5, which floors, so regionX = key + ceil(center / 32).
        offsetX = -((-center.field_77276_a) >> 5);
        offsetZ = -((-center.field_77275_b) >> 5);
        for(BitSet set : this.toDelete.values())
            total += set.cardinality();
        regions = this.toDelete.keySet().iterator();
        return this;
    }

    /**
     * Deletes chunks until System.nanoTime() passes the deadline, at least one per call. Returns
     * true once every chunk is handled.
     */
    public boolean tick(long deadline)
    {
        ChunkManager manager = world.func_72863_F().field_217237_a;
        boolean first = true;
        while(first || System.nanoTime() < deadline)
        {
            first = false;
            if(current == null)
            {
                if(!regions.hasNext())
                    return true;
                long key = regions.nextLong();
                ChunkPos pos = new ChunkPos(key);
                regionX = pos.field_77276_a + offsetX;
                regionZ = pos.field_77275_b + offsetZ;
                current = toDelete.get(key);
                index = current.nextSetBit(0);
            }
            File file = new File(folder, "region/r." + regionX + "." + regionZ + ".mca");
            try(RandomAccessFile raf = new RandomAccessFile(file, "rw"))
            {
                do
                {
                    long pos = ChunkPos.func_77272_a((regionX << 5) + (index & 31), (regionZ << 5) + (index >> 5));
                    // A loaded chunk would be written back by the game, so it stays.
                    if(manager.func_219219_b(pos) == null)
                    {
                        // Clearing the sector offset and the timestamp drops the chunk; its
                        // sectors count as free the next time the file is opened.
                        raf.seek(index * 4L);
                        raf.writeInt(0);
                        raf.seek(4096 + index * 4L);
                        raf.writeInt(0);
                        deleted++;
                    }
                    processed++;
                    index = current.nextSetBit(index + 1);
                }
                while(index >= 0 && System.nanoTime() < deadline);
            }
            catch(IOException ex)
            {
                // The rest of a broken region counts as handled.
                ex.printStackTrace();
                processed += current.get(index, 1024).cardinality();
                index = -1;
            }
            if(index < 0)
                current = null;
        }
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
