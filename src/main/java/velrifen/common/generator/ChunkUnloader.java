/*
 * Holds entries whose passes are over until their chunks are released, tracking the generation
 * size still to unload. ChunkProcessor calls process each tick. Released entries with unfinished
 * tasks are pushed into the given queue for lighting, and forceFinish interrupts and drops
 * everything on stop.
 */
package velrifen.common.generator;

import it.unimi.dsi.fastutil.PriorityQueue;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

public class ChunkUnloader {

    List<ChunkEntry> queue=new ObjectArrayList<ChunkEntry>();
    List<ChunkEntry> finishedSaved=new ObjectArrayList<ChunkEntry>();
    int chunksToUnload=0;
    
    int tempUnloaded=0;
    
    public void enqueue(ChunkEntry file) {
        queue.add(file);
        chunksToUnload+=file.getGenerationSize();
    }
    
    /**
     * Returns the summed total size of the entries passed on. tempUnloaded sums partial counts of
     * entries still waiting. For example, with A (size 100, 40 unloaded) waiting and B (size 50)
     * released, the count drops from 150 to 100 and getChunksToUnload reports 60.
     */
    public long process(PriorityQueue<ChunkEntry> chunksToProcess) {
        if(queue.isEmpty())return 0;
        
        
        long value=0; int unloaded;
        IntList list=new IntArrayList();
        for(int i=0;i<queue.size();i++) {
            ChunkEntry file=queue.get(i);
            unloaded=file.trackUnloading();
            if(file.isUnloaded()) {
                chunksToUnload-=file.getGenerationSize();
                if(!file.isTaskFinished()) {
                    chunksToProcess.enqueue(file);
                    value+=file.getTotalSize();
                }
                // Stepping i back keeps the entry shifted into this slot from being skipped.
                queue.remove(i--);
            }
            else list.add(unloaded);
        }
        tempUnloaded=0;
        for(int i=0;i<list.size();i++)tempUnloaded+=list.getInt(i);
        return value;
    }
    
    public void forceFinish(ChunkProcess process) {
        for(int i=0;i<queue.size();i++) {
            queue.get(i).interrupt();
        }
        queue.clear();
        tempUnloaded=0;
        chunksToUnload=0;
    }
    
    public boolean isFinished() {
        return chunksToUnload<=0;
    }
    
    public int getChunksToUnload() {
        return chunksToUnload-tempUnloaded;
    }
    
}
