package velrifen.common.deleter.tasks;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;

import velrifen.common.deleter.ChunkDeleter;
import velrifen.common.generator.tasks.ITask;
import velrifen.common.manager.IProcess;

/**
 * Deletes the stored chunks inside a square of the given radius, in chunks, around the center.
 */
public class DeletionSquare extends BaseDeletionTask
{
    ChunkPos center;
    int radius;

    public DeletionSquare(CompoundNBT nbt)
    {
        super(nbt);
        center = new ChunkPos(nbt.func_74763_f("center"));
        radius = nbt.func_74762_e("radius");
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

    @Override
    public long getTaskSize()
    {
        return radius * radius * 4L;
    }

    @Override
    public void append(ITextComponent builder)
    {
        ITask.convert("Type=" + getShapeName().replace('_', ' ') + ", ", builder, TextFormatting.DARK_PURPLE);
        ITask.convert("X=" + center.field_77276_a + ", ", builder, TextFormatting.YELLOW);
        ITask.convert("Z=" + center.field_77275_b + ", ", builder, TextFormatting.YELLOW);
        ITask.convert("Radius=" + radius, builder, TextFormatting.BLUE);
    }

    /**
     * The generator's square: [-radius, radius) on both axes (see ChunkShapeBuilder).
     */
    boolean inside(int x, int z, int radius)
    {
        return x >= -radius && x < radius && z >= -radius && z < radius;
    }

    boolean contains(int x, int z)
    {
        return inside(x, z, radius);
    }

    @Override
    public ChunkDeleter createTask(ServerWorld world, IProcess.PrepaireProgress progress)
    {
        return scan(world, progress, center, radius, this::contains);
    }
}
