/*
 * Deletes like DeletionSquare but in a circle: the shape name starting with Circle makes isCircle
 * true, which switches inside and getTaskSize to the circle tests, and id 2 selects this class
 * when loading.
 */
package velrifen.common.deleter.tasks;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.dimension.DimensionType;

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
}
