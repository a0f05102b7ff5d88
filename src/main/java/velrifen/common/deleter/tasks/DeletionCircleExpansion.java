/*
 * Deletes the ring between a circle of minRadius and one of maxRadius; its name starts with Circle
 * and ends with _Expansion, so DeletionSquare uses circle tests and shows both radii, and id 4
 * picks it on load.
 */
package velrifen.common.deleter.tasks;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.dimension.DimensionType;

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
}
