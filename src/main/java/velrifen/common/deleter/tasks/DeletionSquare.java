/*
 * Scans a dimension's region files and marks, per region, each stored chunk that lies inside the
 * outer radius but not inside minRadius around the center, then hands these marks to a new
 * ChunkDeleter. The shape name picks square or circle tests and whether both radii are shown, so
 * the subclasses change the geometry only through their names. The NBT form adds the packed
 * center, the radius and, when set, min_radius.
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
import velrifen.common.generator.ChunkShapeBuilder;
import velrifen.common.generator.tasks.ITask;
import velrifen.common.manager.IProcess;

/**
 * Deletes the stored chunks inside radius and outside minRadius around the center. The other
 * shapes only change getId and getShapeName.
 */
public class DeletionSquare extends BaseDeletionTask
{
    ChunkPos center;
    /**
     * Outer radius; for the expansion shapes this is the max radius.
     */
    int radius;
    /**
     * Zero for the plain shapes, so nothing is excluded: inside(x, z, 0) holds for no chunk in
     * either test.
     */
    int minRadius;

    public DeletionSquare(CompoundNBT nbt)
    {
        super(nbt);
        center = new ChunkPos(nbt.func_74763_f("center"));
        radius = nbt.func_74762_e("radius");
        minRadius = nbt.func_74762_e("min_radius");
    }

    public DeletionSquare(String name, DimensionType type, ChunkPos center, int radius)
    {
        super(name, type);
        this.center = center;
        this.radius = radius;
    }

    @Override
    public CompoundNBT write()
    {
        CompoundNBT nbt = super.write();
        nbt.func_74772_a("center", center.func_201841_a());
        nbt.func_74768_a("radius", radius);
        // Written only when non-zero; reading a missing int key gives 0, which restores the same
        // value.
        if(minRadius != 0)
            nbt.func_74768_a("min_radius", minRadius);
        return nbt;
    }

    @Override
    public byte getId()
    {
        return 1;
    }

    @Override
    public String getShapeName()
    {
        return "Square";
    }

    boolean isCircle()
    {
        return getShapeName().startsWith("Circle");
    }

    @Override
    public long getTaskSize()
    {
        if(isCircle())
            return ChunkShapeBuilder.getCircleSize(radius) - ChunkShapeBuilder.getCircleSize(minRadius);
        // Square areas: with radius 10 and minRadius 4 this is 400 - 64 = 336 chunks.
        return radius * radius * 4L - minRadius * minRadius * 4L;
    }

    @Override
    public void append(ITextComponent builder)
    {
        boolean expansion = getShapeName().endsWith("_Expansion");
        ITask.convert("Type=" + getShapeName().replace('_', ' ') + ", ", builder, TextFormatting.DARK_PURPLE);
        ITask.convert("X=" + center.field_77276_a + ", ", builder, TextFormatting.YELLOW);
        ITask.convert("Z=" + center.field_77275_b + ", ", builder, TextFormatting.YELLOW);
        if(expansion)
            ITask.convert("MinRadius=" + minRadius + ", ", builder, TextFormatting.BLUE);
        ITask.convert((expansion ? "MaxRadius=" : "Radius=") + radius, builder, TextFormatting.BLUE);
    }

    // As ChunkShapeBuilder: the square [-radius, radius), or the chunks centred within the circle.
    boolean inside(int x, int z, int radius)
    {
        if(isCircle())
            return ChunkShapeBuilder.inCircle(x, z, radius);
        return x >= -radius && x < radius && z >= -radius && z < radius;
    }

    @Override
    public ChunkDeleter createTask(ServerWorld world, IProcess.PrepaireProgress progress)
    {
        Long2ObjectMap<BitSet> toDelete = new Long2ObjectOpenHashMap<>();
        File[] files = getRegionFiles();
        // Every region file counts as 1024 chunks and adds 1024 whether scanned or not, so the
        // value reaches the max when the loop ends.
        progress.setMax(files.length * 1024L);
        for(File subFile : files)
        {
            // Stopping the preparation ends the scan early; the regions marked so far still go to
            // the deleter.
            if(!progress.isAlive())
                break;
            String[] name = subFile.getName().split("\\.");
            // Offset of the region's first chunk from the center: region X times 32 minus the
            // center's x.
            int minX = (Integer.parseInt(name[1]) << 5) - center.field_77276_a;
            int minZ = (Integer.parseInt(name[2]) << 5) - center.field_77275_b;
            // Skips regions that cannot reach the outer square; for r.1.-1 with center (40, -10),
            // minX is -8 and minZ is -22, which overlaps a radius of 16.
            if(minX <= radius && minX + 31 >= -radius && minZ <= radius && minZ + 31 >= -radius)
            {
                try(RegionFile file = new RegionFile(subFile, subFile.getParentFile()))
                {
                    BitSet set = new BitSet(1024);
                    for(int i = 0; i < 1024; i++)
                    {
                        // Index i walks the region row by row: i % 32 is the local x and i / 32
                        // the local z, also used to ask the region file whether that chunk is
                        // stored.
                        int x = minX + i % 32, z = minZ + i / 32;
                        if(inside(x, z, radius) && !inside(x, z, minRadius) && file.func_222667_d(new ChunkPos(i % 32, i / 32)))
                            set.set(i);
                    }
                    // Regions with nothing to delete stay out of the map.
                    if(!set.isEmpty())
                        toDelete.put(ChunkPos.func_77272_a(minX >> 5, minZ >> 5), set);
                }
                catch(Exception ex)
                {
                    // A region that fails to open or read is skipped and the scan goes on.
                    ex.printStackTrace();
                }
            }
            progress.growValue(1024);
        }
        return new ChunkDeleter(type, getSaveFile(), world).init(toDelete, center, progress);
    }
}
