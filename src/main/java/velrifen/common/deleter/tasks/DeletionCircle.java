package velrifen.common.deleter.tasks;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.dimension.DimensionType;

import velrifen.common.generator.ChunkShapeBuilder;

/**
 * Deletes the stored chunks within the radius, in chunks, of the center.
 */
public class DeletionCircle extends DeletionSquare
{
    public DeletionCircle(CompoundNBT nbt)
    {
        super(nbt);
    }

    public DeletionCircle(String name, DimensionType type, ChunkPos center, int radius)
    {
        super(name, type, center, radius);
    }

    @Override
    public byte getId()
    {
        return 2;
    }

    @Override
    public String getShapeName()
    {
        return "Circle";
    }

    @Override
    public long getTaskSize()
    {
        return ChunkShapeBuilder.getCircleSize(radius);
    }

    /**
     * The generator's circle: the chunk's centre lies within the radius.
     */
    @Override
    boolean inside(int x, int z, int radius)
    {
        long a = 2L * x + 1, b = 2L * z + 1;
        return a * a + b * b <= 4L * radius * radius;
    }
}
