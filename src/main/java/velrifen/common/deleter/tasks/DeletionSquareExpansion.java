/*
 * Deletes the square ring between minRadius and maxRadius, with id 3; this constructor passes
 * maxRadius as the outer radius and sets minRadius afterwards, while the NBT constructor gets both
 * from DeletionSquare's reading.
 */
package velrifen.common.deleter.tasks;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.dimension.DimensionType;

public class DeletionSquareExpansion extends DeletionSquare
{
    public DeletionSquareExpansion(CompoundNBT nbt)
    {
        super(nbt);
    }

    public DeletionSquareExpansion(String name, DimensionType type, ChunkPos center, int minRadius, int maxRadius)
    {
        super(name, type, center, maxRadius);
        this.minRadius = minRadius;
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
}
