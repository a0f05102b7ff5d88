/*
 * Lists the generation modes a task can run in and tells ChunkProcess which chunk status to
 * request and release for each batch. Each mode carries an index and a flag for whether it needs
 * an accurate scan. The main pass targets field_222612_h for TERRAIN_ONLY and BLOCK_POST and
 * field_222613_i for the rest. The sub pass targets field_222617_m and, once requested, releases
 * the main-pass tickets. RETROGEN instead loads a neighbourhood around each chunk and does nothing
 * in its sub-pass hooks.
 */
package velrifen.common.generator;

import com.mojang.datafixers.util.Either;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.chunk.ChunkStatus;
import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.server.ChunkHolder;

import velrifen.common.commands.arguments.ISuggestableEnum;

public enum GenerationType implements ISuggestableEnum{
    TERRAIN_ONLY(0){
        public boolean hasSubTask() {return false;}
    },
    FAST_CHECK_GEN(1),
    
    NORMAL_GEN(2, true),
    
    POST_GEN(3, true),
    
    
    
    BLOCK_POST(4),
    RETROGEN(5, true) {
        public boolean hasSubTask() {return false;}
        // Starts the batch through the radius overload with 8, then requests every chunk within 8
        // on both axes around each of the first tasks.length chunks. That is 17 × 17 = 289 futures
        // per chunk, so 10 chunks make 2,890. The entry's retrogen task completes once all of them
        // have. tasks must be no longer than chunks, or the indexing fails.
        public void startMainTask(long[] chunks, CompletableFuture<Either<IChunk, ChunkHolder.IChunkLoadingError>>[] tasks, ChunkEntry entry, ChunkProcess task) {
            task.startTask(chunks, 8, tasks);
            List<CompletableFuture<Either<IChunk, ChunkHolder.IChunkLoadingError>>> list=new ObjectArrayList<>();
            int k,l;
            for(int i=0;i<tasks.length;i++) {
                ChunkPos pos=new ChunkPos(chunks[i]);
                for(k=-8;k<=8;k++) {
                    for(l=-8;l<=8;l++) {
                        list.add(task.getChunk(ChunkPos.func_77272_a(pos.field_77276_a+l, pos.field_77275_b+k)));
                    }
                }
            }
            entry.setRetrogenTask(CompletableFuture.allOf(list.toArray(new CompletableFuture[list.size()])));
        }
        
        public void unloadMainTask(long[] chunks, int start, int end, ChunkProcess task) {
            // Releases with the same radius 8 that startMainTask requested.
            task.finishTickets(chunks, start, end, 8);
        }
        
        // Both sub-pass hooks are empty, matching hasSubTask returning false for this mode.
        public void startSubTask(long[] chunks, CompletableFuture<Either<IChunk, ChunkHolder.IChunkLoadingError>>[] tasks, ChunkProcess task) {}
        public void unloadSubTask(long[] chunks, int start, int end, ChunkProcess task) {}
    },
    ;
    int index;
    boolean accurate;
    
    GenerationType(int index, boolean accurate) {
        this.index=index;
        this.accurate=accurate;
    }
    
    GenerationType(int index) {
        this.index=index;
        accurate=false;
    }
    
    public int getIndex() {
        return index;
    }
    
    /**
     * True only for NORMAL_GEN, POST_GEN and RETROGEN, the constants built with accurate set.
     */
    public boolean requiresAccurateScan() {
        return accurate;
    }
    
    /**
     * Gives the description shown for each mode in command suggestions; every current constant has
     * a case, so the text after the switch is reached only by a constant added without one.
     */
    public ITextComponent createSuggestion() {
        switch (this) {
        case BLOCK_POST:
            return new StringTextComponent("Generates Only the Terrain and Tricks the game into thinking they are fully finished");
        case FAST_CHECK_GEN:
            return new StringTextComponent("Generates Chunks normally, but with simplifed chunk checks, 100x faster, but 95% accurate");
        case NORMAL_GEN:
            return new StringTextComponent("Generates Chunks normally and makes deep checks they are fully finished");
        case POST_GEN:
            return new StringTextComponent("Makes sure that already generated Chunks are fully generated");
        case RETROGEN:
            return new StringTextComponent("Regenerates Selected Features in already generated Chunks");
        case TERRAIN_ONLY:
            return new StringTextComponent("Only Generates the Terrain");
        default:
            break;
        }
        return new StringTextComponent("I AM ERROR");
    }
    
    public boolean hasSubTask() {
        return true;
    }
    
    public void startMainTask(long[] chunks, CompletableFuture<Either<IChunk, ChunkHolder.IChunkLoadingError>>[] tasks, ChunkEntry entry, ChunkProcess task) {
        task.startTask(chunks, this==TERRAIN_ONLY||this==BLOCK_POST?ChunkStatus.field_222612_h:ChunkStatus.field_222613_i, tasks);
    }
    
    public void startSubTask(long[] chunks, CompletableFuture<Either<IChunk, ChunkHolder.IChunkLoadingError>>[] tasks, ChunkProcess task) {
        task.startTask(chunks, ChunkStatus.field_222617_m, tasks);
        // Once the sub-pass status is requested, the main-pass tickets for the whole batch are
        // released with the same status unloadMainTask would use.
        task.finishTickets(chunks, 0, chunks.length, this==TERRAIN_ONLY||this==BLOCK_POST?ChunkStatus.field_222612_h:ChunkStatus.field_222613_i);
    }
    
    public void unloadMainTask(long[] chunks, int start, int end, ChunkProcess task) {
        task.finishTickets(chunks, start, end, this==TERRAIN_ONLY||this==BLOCK_POST?ChunkStatus.field_222612_h:ChunkStatus.field_222613_i);
    }
    
    public void unloadSubTask(long[] chunks, int start, int end, ChunkProcess task) {
        task.finishTickets(chunks, start, end, ChunkStatus.field_222617_m);
    }
    
}
