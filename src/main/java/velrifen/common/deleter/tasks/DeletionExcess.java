/*
 * Marks for deletion the chunks that lie outside a square of the given chunk radius around center.
 * Region files from getRegionFiles are located by the two numbers in their names; files that pass
 * the fully-inside test are skipped, and the others are opened and their 1024 slots tested one by
 * one. createTask gathers the marked slots into a per-region BitSet map for a ChunkDeleter.
 * getTaskSize counts the same chunks lazily and caches the count, which write persists.
 */
package velrifen.common.deleter.tasks;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.io.File;
import java.util.BitSet;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.chunk.storage.RegionFile;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;

import velrifen.common.deleter.ChunkDeleter;
import velrifen.common.generator.tasks.ITask;
import velrifen.common.manager.IProcess;

public class DeletionExcess extends BaseDeletionTask {

    ChunkPos center;
    int radius;
    /**
     * -1 means the count is not known yet; write stores it only once it is known.
     */
    long cachedSize = -1;

    public DeletionExcess(CompoundNBT nbt) {
        super(nbt);
        this.center = new ChunkPos(nbt.func_74763_f("center"));
        this.radius = nbt.func_74762_e("radius");
        this.cachedSize = nbt.func_74764_b("cache")? nbt.func_74763_f("cache") : -1;
    }


    public DeletionExcess(String savePath, DimensionType type, ChunkPos center, int radius) {
        super(savePath, type);
        this.center = center;
        this.radius = radius;
    }

    @Override
    public CompoundNBT write() {
        CompoundNBT compound = super.write();
        compound.func_74768_a("radius",this.radius);
        compound.func_74772_a("center", this.center.func_201841_a());
        if(this.cachedSize != -1)
            compound.func_74772_a("cache",this.cachedSize);
        return compound;
    }

    @Override
    public byte getId() {
        return 5;
    }

    @Override
    public String getShapeName() {
        return "Excess";
    }

    @Override
    public long getTaskSize() {
        if(this.cachedSize == -1)
            this.cachedSize = calculateCacheSize();
        return this.cachedSize;
    }

    @Override
    public void append(ITextComponent builder) {
        ITask.convert("Type=Trim, ", builder, TextFormatting.DARK_PURPLE);
        ITask.convert("X="+this.center.field_77276_a+", ", builder, TextFormatting.YELLOW);
        ITask.convert("Z="+this.center.field_77275_b+", ", builder, TextFormatting.YELLOW);
        ITask.convert("MinRadius="+this.radius, builder, TextFormatting.BLUE);

    }

    @Override
    public ChunkDeleter createTask(ServerWorld world, IProcess.PrepaireProgress progress) {
        Long2ObjectMap<BitSet> toDelete = new Long2ObjectOpenHashMap<>();
        long total = 0;
        // Each region file counts as 1024 progress units, one per chunk slot of its 32 by 32 grid.
        progress.setMax(getRegionFiles().length * 1024L);

        for(File subFile : this.getRegionFiles()){
            // If progress dies, the scan stops and the deleter is still built from the regions
            // gathered so far.
            if(!progress.isAlive())
                break;
            String[] name = subFile.getName().split("\\.");
            // Parts 1 and 2 of a name like r.1.-2.mca are region coordinates; << 5 gives the
            // region's first chunk, made relative to center. Example: r.1.-2 with center (10, 0)
            // gives minX 22 and minZ -64.
            int minX = (Integer.parseInt(name[1]) << 5) - this.center.field_77276_a;
            int minZ = (Integer.parseInt(name[2]) << 5) - this.center.field_77275_b;
            // Regions that pass this test are credited in progress without being opened; with
            // radius 40 the example fails, since 22 + 32 > 40.
            if(minX >= -this.radius && minX + 32 <= this.radius
                    && minZ >= -this.radius && minZ + 32 <= this.radius) {
                progress.growValue(1024);
                continue;
            }
            try (RegionFile file = new RegionFile(subFile, subFile.getParentFile())){
                BitSet set = new BitSet(1024);
                for(int i = 0 ; i < 1024;i++){
                    // Slot i is local x = i % 32, z = i / 32. In the example, slot 970 is x 32, z
                    // -34, which is inside and kept, while slot 0 at z -64 is outside.
                    int x = (i % 32) + minX;
                    int z = (i / 32) + minZ;
                    if((x > this.radius || x < -this.radius
                            || z > this.radius  || z < -this.radius)
                            && file.func_222667_d(new ChunkPos(i % 32, i / 32))){
                        set.set(i);
                        total++;
                    }
                }
                if(!set.isEmpty())
                    toDelete.put(ChunkPos.func_77272_a(minX >> 5, minZ >> 5), set);
                progress.growValue(1024);
            } catch(Exception ex){
                ex.printStackTrace();
            }
        }
        this.cachedSize = total;
        return new ChunkDeleter(type, getSaveFile(), world).init(toDelete, center, progress);
    }

    private long calculateCacheSize() {
        long total = 0;
        for(File subFile : this.getRegionFiles()){
            String[] name = subFile.getName().split("\\.");
            int minX = (Integer.parseInt(name[1]) << 5) - this.center.field_77276_a;
            int minZ = (Integer.parseInt(name[2]) << 5) - this.center.field_77275_b;
            // This is the createTask test negated; chunks are counted without recording positions
            // or touching progress.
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
}
