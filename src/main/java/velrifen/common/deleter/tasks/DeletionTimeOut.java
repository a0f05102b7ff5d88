/*
 * Selects chunks outside a square around center, like a radius trim, but a chunk is chosen only
 * when its stored data reads as a protochunk or its InhabitedTime is at most timeOut. createTask
 * scans each region that fails the fully-inside test as its own task on a pool sized to the
 * processor count. Meanwhile the calling thread polls the futures every 5 ms and merges each
 * ScanResult into one per-region BitSet map for a ChunkDeleter. getTaskSize counts outside chunks
 * lazily and caches that count, which write persists together with radius, timeOut and center.
 */
package velrifen.common.deleter.tasks;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.DataInputStream;
import java.io.File;
import java.util.BitSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.chunk.ChunkStatus;
import net.minecraft.world.chunk.storage.ChunkSerializer;
import net.minecraft.world.chunk.storage.RegionFile;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;

import velrifen.common.deleter.ChunkDeleter;
import velrifen.common.generator.tasks.ITask;
import velrifen.common.manager.IProcess;

public class DeletionTimeOut extends BaseDeletionTask{

    ChunkPos center;
    int radius;
    long timeOut;
    /**
     * -1 marks an unknown count. The lazy count ignores timeOut, so before createTask it can
     * exceed what gets deleted; createTask then replaces it with the deletable count.
     */
    long cachedSize = -1;

    public DeletionTimeOut(CompoundNBT nbt) {
        super(nbt);
        this.center = new ChunkPos(nbt.func_74763_f("center"));
        this.radius = nbt.func_74762_e("radius");
        this.timeOut = nbt.func_74763_f("time");
        this.cachedSize = nbt.func_74764_b("cache")? nbt.func_74763_f("cache") : -1;
    }


    public DeletionTimeOut(String savePath, DimensionType type, ChunkPos center, int radius, long timeOut) {
        super(savePath, type);
        this.center = center;
        this.radius = radius;
        this.timeOut = timeOut;
    }


    @Override
    public CompoundNBT write(){
        CompoundNBT compound = super.write();
        compound.func_74768_a("radius",this.radius);
        compound.func_74772_a("time",this.timeOut);
        compound.func_74772_a("center", this.center.func_201841_a());
        if(this.cachedSize != -1)
            compound.func_74772_a("cache",this.cachedSize);
        return compound;
    }

    @Override
    public byte getId(){
        return 6;
    }

    @Override
    public String getShapeName(){
        return "TimeOut";
    }

    @Override
    public long getTaskSize(){
        if(this.cachedSize == -1)
            this.cachedSize = calculateCacheSize();
        return this.cachedSize;
    }

    @Override
    public void append(ITextComponent builder) {
        ITask.convert("Type=Cleanup, ", builder, TextFormatting.DARK_PURPLE);
        ITask.convert("Timout="+this.timeOut+", ", builder, TextFormatting.DARK_PURPLE);
        ITask.convert("X="+this.center.field_77276_a+", ", builder, TextFormatting.YELLOW);
        ITask.convert("Z="+this.center.field_77275_b+", ", builder, TextFormatting.YELLOW);
        ITask.convert("MinRadius="+this.radius, builder, TextFormatting.BLUE);
    }

    @Override
    public ChunkDeleter createTask(ServerWorld world, IProcess.PrepaireProgress progress) {
        List<Future<ScanResult>> list = new ObjectArrayList<>();
        ExecutorService service = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        // There is one progress unit per chunk slot: skipped regions add their 1024 at once, and
        // scanned regions add one per slot from the worker threads.
        progress.setMax(getRegionFiles().length * 1024L);

        for(File subFile : this.getRegionFiles()){
            String[] name = subFile.getName().split("\\.");
            int minX = (Integer.parseInt(name[1]) << 5) - this.center.field_77276_a;
            int minZ = (Integer.parseInt(name[2]) << 5) - this.center.field_77275_b;

            if(minX >= -this.radius && minX + 32 <= this.radius
                    && minZ >= -this.radius && minZ + 32 <= this.radius){
                progress.growValue(1024);
                continue;
            }
            list.add(service.submit(() ->{
                // A task that starts after cancellation returns an empty set, which apply ignores.
                if(!progress.isAlive())
                    return new ScanResult(ChunkPos.func_77272_a(minX >> 5, minZ >> 5),new BitSet());
                long result = ChunkPos.func_77272_a(minX >> 5, minZ >> 5);
                BitSet set = new BitSet(1024);
                try(RegionFile file = new RegionFile(subFile, subFile.getParentFile())){
                    // isAlive is checked on every slot, so a cancelled scan stops mid-region and
                    // returns the slots it has marked so far.
                    for(int index = 0 ; index < 1024 && progress.isAlive() ;index++){
                        int x = (index % 32) + minX, z = (index / 32) + minZ;
                        ChunkPos pos = new ChunkPos(index % 32, index / 32);
                        if((x > this.radius || x < -this.radius
                                || z > this.radius  || z < -this.radius) && file.func_222667_d(pos)){
                            // The chunk data is read only for outside chunks that the region check
                            // accepts.
                            if(canBeDeleted(file, pos))
                                set.set(index);
                        }
                        progress.growValue(1);
                    }
                } catch(Exception ex){
                    ex.printStackTrace();
                }
                return new ScanResult(result,set);
            }));
        }

        // No further tasks are accepted; the ones already submitted keep running.
        service.shutdown();

        Long2ObjectMap<BitSet> toDelete = new Long2ObjectOpenHashMap<>();
        long total = 0;

        // The loop ends once every future has been merged or progress dies.
        while(progress.isAlive() && list.size() > 0){
            for(int i = 0 ; i < list.size();i++){
                if(list.get(i).isDone()){
                    try {
                        // i-- after remove stops the element that shifts into slot i from being
                        // skipped. A future that throws on get is printed, and its region
                        // contributes nothing.
                        total += list.remove(i--).get().apply(toDelete);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            try{
                Thread.sleep(5);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        service.shutdown();
        // On cancellation with scans still pending, those scans are cancelled with interruption
        // and the pool is stopped; the deleter is then built from what was merged.
        if(!progress.isAlive() && list.size() > 0) {
            for(Future<ScanResult> entry : list)
                entry.cancel(true);
            service.shutdownNow();
        }

        this.cachedSize = total;
        return new ChunkDeleter(type, getSaveFile(), world).init(toDelete, center, progress);
    }

    public boolean canBeDeleted(RegionFile file, ChunkPos pos){
        // A null stream means there is nothing to read, and any read or parse failure is
        // swallowed; both give false, so the chunk is kept.
        try(DataInputStream stream = file.func_222666_a(pos)) {
            if (stream != null) {
                CompoundNBT nbt = CompressedStreamTools.func_74794_a(stream);
                // Example: InhabitedTime 1200 with timeOut 2000 qualifies; 2500 does not, unless
                // the status type is PROTOCHUNK.
                return nbt != null
                        && (ChunkSerializer.func_222651_a(nbt) == ChunkStatus.Type.PROTOCHUNK ||
                        nbt.func_74775_l("Level").func_74763_f("InhabitedTime") <= this.timeOut);
            }
        } catch(Exception ex){ }
        return false;
    }

    private long calculateCacheSize() {
        long total = 0;
        for(File subFile : this.getRegionFiles()){
            String[] name = subFile.getName().split("\\.");
            int minX = (Integer.parseInt(name[1]) << 5) - this.center.field_77276_a;
            int minZ = (Integer.parseInt(name[2]) << 5) - this.center.field_77275_b;
            // Uses the same region and slot tests as createTask but skips the InhabitedTime check,
            // and it does not touch progress.
            if(minX < -this.radius || minX + 32 > this.radius
                    || minZ < -this.radius || minZ + 32 > this.radius) {
                try (RegionFile file = new RegionFile(subFile, subFile.getParentFile())){
                    for(int i = 0; i < 1024; i++) {
                        int x = (i % 32) + minX;
                        int z = (i / 32) + minZ;
                        if((x > this.radius || x < -this.radius
                                || z > this.radius  || z < -this.radius)
                                && file.func_222667_d(new ChunkPos(i % 32, i / 32))){
                            total++;
                        }
                    }
                } catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        }
        return total;
    }

    static class ScanResult {
        long pos; BitSet set;
        public ScanResult(long pos, BitSet set){
            this.pos = pos; this.set = set;
        }

        /**
         * Only non-empty sets are stored, so the map holds just the regions with work, and the
         * returned cardinality is added to the total; an entry with the same key replaces an
         * earlier one.
         */
        public long apply(Long2ObjectMap<BitSet> map){
            if(!this.set.isEmpty()){
                map.put(this.pos, this.set);
                return this.set.cardinality();
            }
            return 0;
        }
    }
}
