/*
 * Runs a bounded set of ChunkEntry batches for one pass and reports each finished entry to its
 * listener. ChunkProcessor enqueues entries and calls tick once per server tick to collect
 * progress and drop finished entries. It may also interrupt all entries or restart the stuck ones.
 */
package velrifen.common.generator;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.function.Consumer;

public class GeneratorQueue {
    
    final int maxActive;
    int maxActiveFiles;
    final boolean main;
    Consumer<ChunkEntry> listener;
    List<ChunkEntry> chunkFiles=new ObjectArrayList<ChunkEntry>();
    int activeChunks=0;
    int done=0;
    
    public GeneratorQueue(int maxActive, int maxActiveFiles, boolean main, Consumer<ChunkEntry> listener) {
        this.maxActive=maxActive;
        this.maxActiveFiles=maxActiveFiles;
        this.main=main;
        this.listener=listener;
    }
    
    public void setActiveFiles(int maxActiveFiles) {
        this.maxActiveFiles=maxActiveFiles;
    }
    
    public int getSubProgress() {
        return done;
    }
    
    public int getStoredChunks() {
        return activeChunks;
    }
    
    public int getActiveChunks() {
        return activeChunks-done;
    }
    
    public boolean isNotWorking() {
        return activeChunks==0;
    }
    
    public boolean enqueue(ChunkEntry file) {
        // Refuses nulls, validating entries, and any entry arriving once in-flight chunks (stored
        // minus done) reach maxActive or the entry limit is reached. The size check comes before
        // adding: with maxActive 1000 and 600 in flight, an entry of 900 is taken, reaching 1500.
        if(file==null||file.isValidating()||activeChunks-done>=maxActive||chunkFiles.size()>=maxActiveFiles)return false;
        // On the main queue a skipped entry goes straight to the listener without being started or
        // stored, and still counts as accepted.
        if(main&&file.isSkipped()) {
            listener.accept(file);
            return true;
        }
        file.startTask(main);
        chunkFiles.add(file);
        activeChunks+=file.getGenerationSize();
        return true;
    }
    
    public void interrupt() {
        for(int i=0;i<chunkFiles.size();i++) {
            chunkFiles.get(i).interrupt();
        }
        chunkFiles.clear();
        done=0;
        activeChunks=0;
    }
    
    /**
     * Restarts every entry that isn't validating; the counts stay as they were.
     */
    public void attemptUnstucking() {
        ChunkEntry entry;
        for(int i=0;i<chunkFiles.size();i++) {
            entry=chunkFiles.get(i);
            if(!entry.isValidating()) {
                entry.interrupt();
                entry.startTask(main);
            }
        }
    }
    
    /**
     * done is rebuilt each tick only from entries still running, so a finished entry's progress
     * leaves done together with its size leaving activeChunks.
     */
    public void tick() {
        done=0;
        int progress;
        ChunkEntry file;
        for(int i=0;i<chunkFiles.size();i++) {
            file=chunkFiles.get(i);
            progress=file.trackProgress();
            if(file.isFinished()||file.getGenerationSize()<=0) {
                // The count is lowered before the listener runs, so a listener checking
                // isNotWorking sees the queue empty once its last entry finishes; stepping i back
                // keeps the shifted-in entry from being skipped.
                activeChunks-=file.getGenerationSize();
                chunkFiles.remove(i--);
                listener.accept(file);
            }else done+=progress;
        }
    }
    
}
