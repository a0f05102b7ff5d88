package velrifen.common.deleter.tasks;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.dimension.DimensionType;

import velrifen.common.generator.tasks.ITask;

/**
 * Deletes the stored chunks of the ring outside minRadius and inside maxRadius (kept in radius).
 */
public class DeletionSquareExpansion extends DeletionSquare
{
    int minRadius;

    public DeletionSquareExpansion(CompoundNBT nbt)
    {
        super(nbt);
        minRadius = nbt.func_74762_e("min_radius");
    }

    public DeletionSquareExpansion(String name, DimensionType type, ChunkPos center, int minRadius, int maxRadius)
    {
        super(name, type, center, maxRadius);
        this.minRadius = minRadius;
    }

    @Override
    public CompoundNBT write()
    {
        CompoundNBT nbt = super.write();
        nbt.func_74768_a("min_radius", minRadius);
        return nbt;
    }

    @Override
    public byte getId()
    {
        return 3;
    }

    @Override
    public String getShapeName()
    {
        return "Square_Expansion";
    }

    @Override
    public long getTaskSize()
    {
        return super.getTaskSize() - minRadius * minRadius * 4L;
    }

    @Override
    public void append(ITextComponent builder)
    {
        ITask.convert("Type=" + getShapeName().replace('_', ' ') + ", ", builder, TextFormatting.DARK_PURPLE);
        ITask.convert("X=" + center.field_77276_a + ", ", builder, TextFormatting.YELLOW);
        ITask.convert("Z=" + center.field_77275_b + ", ", builder, TextFormatting.YELLOW);
        ITask.convert("MinRadius=" + minRadius + ", ", builder, TextFormatting.BLUE);
        ITask.convert("MaxRadius=" + radius, builder, TextFormatting.BLUE);
    }

    @Override
    boolean contains(int x, int z)
    {
        return inside(x, z, radius) && !inside(x, z, minRadius);
    }
}
