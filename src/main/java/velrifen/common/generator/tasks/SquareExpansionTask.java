/*
 * Describes a square ring of chunks: a square of maxRadius around the center minus an inner square
 * of minRadius. Center and radii go to NBT after the base task's data, a colored summary is
 * written, and the process is built over ChunkShapeBuilder's square-expansion shape.
 */
package velrifen.common.generator.tasks;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;

import velrifen.common.generator.ChunkProcess;
import velrifen.common.generator.ChunkShapeBuilder;
import velrifen.common.generator.GenerationType;
import velrifen.common.manager.IProcess;

public class SquareExpansionTask extends BaseTask
{
    /**
     * Chunk position packed into a long by ChunkPos.
     */
    long center;
    int minRadius;
    int maxRadius;

    public SquareExpansionTask(CompoundNBT nbt)
    {
        super(nbt);
        center = nbt.func_74763_f("center");
        minRadius = nbt.func_74762_e("min_radius");
        maxRadius = nbt.func_74762_e("max_radius");
    }

    public SquareExpansionTask(String name,DimensionType type, int genType, ChunkPos center, int minRadius, int maxRadius)
    {
        super(name,type,genType);
        this.center = center.func_201841_a();
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
    }

    @Override
    public CompoundNBT write()
    {
        CompoundNBT nbt = super.write();
        nbt.func_74772_a("center", center);
        nbt.func_74768_a("min_radius", minRadius);
        nbt.func_74768_a("max_radius", maxRadius);
        return nbt;
    }

    @Override
    public byte getId()
    {
        // Must match this class's key in ITask's registry so saved tasks reload as square
        // expansions.
        return 3;
    }

    @Override
    public String getShapeName()
    {
        return "Square_Expansion";
    }

    @Override
    public void append(ITextComponent builder)
    {
        ChunkPos center = new ChunkPos(this.center);
        ITask.convert("Type=Square Expansion, ",builder, TextFormatting.DARK_PURPLE);
        ITask.convert("X="+center.field_77276_a+", ",builder, TextFormatting.YELLOW);
        ITask.convert("Z="+center.field_77275_b+", ",builder, TextFormatting.YELLOW);
        ITask.convert("MinRadius="+minRadius+", ",builder, TextFormatting.BLUE);
        ITask.convert("MaxRadius="+maxRadius,builder, TextFormatting.BLUE);
    }

    @Override
    public long getTaskSize()
    {
        // Side lengths are twice the radii, computed in long; min 2 and max 5 give 10*10 - 4*4 =
        // 84 chunks.
        long minDiameter = minRadius*2L;
        long maxDiameter = maxRadius*2L;
        return maxDiameter*maxDiameter - minDiameter*minDiameter;
    }

    @Override
    public ChunkProcess createTask(ServerWorld world, IProcess.PrepaireProgress progress)
    {
        // Progress is sized to the whole outer square, so it equals getTaskSize only when
        // minRadius is 0.
        long diameter = maxRadius*2L;
        progress.setMax(diameter*diameter);
        ChunkProcess process = new ChunkProcess(world, GenerationType.values()[genType]);
        ChunkPos center = new ChunkPos(this.center);
        process.init(ChunkShapeBuilder.getSquareExpansionShape(center.field_77276_a, center.field_77275_b, minRadius, maxRadius, progress), center, name, throwEvents, progress);
        return process;
    }
}
