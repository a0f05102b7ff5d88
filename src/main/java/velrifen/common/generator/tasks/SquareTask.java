/*
 * Describes a square of chunks around a center chunk, given by a radius. The center is kept as one
 * packed long so write() can store it beside the base keys as "center" and "radius", and each use
 * rebuilds a ChunkPos from it. createTask turns the stored values into a ChunkProcess fed with the
 * square's chunk shape.
 */
package velrifen.common.generator.tasks;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.text.*;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;

import velrifen.common.generator.*;
import velrifen.common.manager.IProcess;

public class SquareTask extends BaseTask {
    long center;
    int radius;

    public SquareTask(CompoundNBT nbt) {
        super(nbt);
        center = nbt.func_74763_f("center");
        radius = nbt.func_74762_e("radius");
    }

    public SquareTask(String name, DimensionType type, int genType, ChunkPos center, int radius) {
        super(name, type, genType);
        this.center = center.func_201841_a();
        this.radius = radius;
    }

    public CompoundNBT write() {
        CompoundNBT nbt = super.write();
        nbt.func_74772_a("center", center);
        nbt.func_74768_a("radius", radius);
        return nbt;
    }

    public byte getId() {
        return 1;
    }

    public String getShapeName() {
        return "Square";
    }

    /**
     * Adds three colored segments in order: shape name, center X and Z, then radius.
     */
    public void append(ITextComponent builder) {
        ChunkPos center = new ChunkPos(this.center);
        ITask.convert("Type=" + getShapeName() + ", ", builder, TextFormatting.DARK_PURPLE);
        ITask.convert("X=" + center.field_77276_a + ", Z=" + center.field_77275_b + ", ", builder, TextFormatting.YELLOW);
        ITask.convert("Radius=" + radius, builder, TextFormatting.BLUE);
    }

    /**
     * The side is 2 * radius, so radius 10 gives 20 * 20 = 400 chunks; the 2L factors make the
     * product long before it can overflow int.
     */
    public long getTaskSize() {
        return radius * 2L * radius * 2L;
    }

    /**
     * Sets the progress maximum to the chunk count first, then builds the shape and passes it, the
     * center, the name and the progress to a new ChunkProcess. The generation type is looked up by
     * genType, which must be in range as isValid checks.
     */
    public ChunkProcess createTask(ServerWorld world, IProcess.PrepaireProgress progress) {
        progress.setMax(getTaskSize());
        ChunkProcess process = new ChunkProcess(world, GenerationType.values()[genType]);
        ChunkPos center = new ChunkPos(this.center);
        process.init(ChunkShapeBuilder.getSquareShape(center.field_77276_a, center.field_77275_b, radius, progress), center, name, throwEvents, progress);
        return process;
    }
}
