/*
 * Describes a filled circle of chunks of one radius around a center chunk. It saves center and
 * radius to NBT after the base task's data, writes a colored summary, reports its chunk count, and
 * builds a ChunkProcess over the circle shape from ChunkShapeBuilder.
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

public class CircleTask extends BaseTask
{
    /**
     * Chunk position packed into a long by ChunkPos.
     */
    long center;
    int radius;

    public CircleTask(CompoundNBT nbt)
    {
        super(nbt);
        center = nbt.func_74763_f("center");
        radius = nbt.func_74762_e("radius");
    }

    public CircleTask(String name,DimensionType type, int genType, ChunkPos center, int radius)
    {
        super(name,type,genType);
        this.center = center.func_201841_a();
        this.radius = radius;
    }

    @Override
    public CompoundNBT write()
    {
        CompoundNBT nbt = super.write();
        nbt.func_74772_a("center", center);
        nbt.func_74768_a("radius", radius);
        return nbt;
    }

    @Override
    public byte getId()
    {
        // Must match this class's key in ITask's registry so saved tasks reload as circles.
        return 2;
    }

    @Override
    public String getShapeName()
    {
        return "Circle";
    }

    @Override
    public void append(ITextComponent builder)
    {
        ChunkPos center = new ChunkPos(this.center);
        ITask.convert("Type=Circle, ",builder, TextFormatting.DARK_PURPLE);
        ITask.convert("X="+center.field_77276_a+", ",builder, TextFormatting.YELLOW);
        ITask.convert("Z="+center.field_77275_b+", ",builder, TextFormatting.YELLOW);
        ITask.convert("Radius="+radius,builder, TextFormatting.BLUE);
    }

    @Override
    public long getTaskSize()
    {
        // The chunks the circle generates.
        return ChunkShapeBuilder.getCircleSize(radius);
    }

    @Override
    public ChunkProcess createTask(ServerWorld world, IProcess.PrepaireProgress progress)
    {
        // Computed in long and sized to the square that encloses the circle, so radius 50 gives
        // 100*100 = 10000 steps.
        long diameter = radius*2L;
        progress.setMax(diameter*diameter);
        // genType is used as an index into GenerationType's values.
        ChunkProcess process = new ChunkProcess(world,GenerationType.values()[genType]);
        ChunkPos center = new ChunkPos(this.center);
        process.init(ChunkShapeBuilder.getCircleShape(center.field_77276_a,center.field_77275_b,radius,progress), center, name, throwEvents, progress);
        return process;
    }
}
