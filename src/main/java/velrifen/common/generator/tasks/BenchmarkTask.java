/*
 * A square task that, once finished, broadcasts its terrain and total generation speed through
 * ServerManager.listen. It reuses SquareTask's storage, shape and process, and differs only in its
 * id, display name and completion report.
 */
package velrifen.common.generator.tasks;

import java.time.Duration;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.dimension.DimensionType;

import velrifen.common.manager.ServerManager;

public class BenchmarkTask extends SquareTask {
    public BenchmarkTask(CompoundNBT nbt) {
        super(nbt);
    }

    public BenchmarkTask(DimensionType type, int genType, ChunkPos center, int radius) {
        super("Benchmark", type, genType, center, radius);
    }

    public byte getId() {
        return 5;
    }

    public String getShapeName() {
        return "Benchmark";
    }

    public void onCompletion(Duration terrainTime, Duration totalTime, long chunkCount) {
        ServerManager.INSTANCE.listen(new StringTextComponent("Benchmark Result: Terrain=" + speed(terrainTime, chunkCount) + " Chunks/s, Total=" + speed(totalTime, chunkCount) + " Chunks/s, Chunks=" + chunkCount));
    }

    /**
     * Chunks per second from milliseconds, dividing by at least 1 ms so an instant run can't
     * divide by zero; 5000 chunks in 2500 ms gives 2000.
     */
    static String speed(Duration time, long chunks) {
        return ItemStack.field_111284_a.format(chunks * 1000D / Math.max(1, time.toMillis()));
    }
}
