package velrifen.common.deleter.tasks;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.dimension.DimensionType;

import velrifen.common.generator.ChunkShapeBuilder;

/**
 * Deletes the stored chunks of the ring between the two circles.
 */
public class DeletionCircleExpansion extends DeletionSquareExpansion
{
    public DeletionCircleExpansion(CompoundNBT nbt)
    {
        super(nbt);
    }

    public DeletionCircleExpansion(String name, DimensionType type, ChunkPos center, int minRadius, int maxRadius)
    {
        super(name, type, center, minRadius, maxRadius);
    }

    @Override
    public byte getId()
    {
        return 4;
    }

    @Override
    public String getShapeName()
    {
        return "Circle_Expansion";
    }

    @Override
    public long getTaskSize()
    {
        return ChunkShapeBuilder.getCircleSize(radius) - ChunkShapeBuilder.getCircleSize(minRadius);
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
