/*
 * Holds the name, dimension and generation type that every task shares, and stores them in NBT
 * under the keys "name", "dimension" and "gen_type". The NBT constructor reads back what write()
 * stores. Subclasses extend both by calling super and adding their own keys.
 */
package velrifen.common.generator.tasks;

import java.time.Duration;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.dimension.DimensionType;

import velrifen.common.generator.GenerationType;

public abstract class BaseTask implements ITask {
    protected String name;
    protected DimensionType type;
    protected int genType;
    protected boolean throwEvents;

    public BaseTask(CompoundNBT nbt) {
        this(nbt.func_74779_i("name"), DimensionType.func_193417_a(new ResourceLocation(nbt.func_74779_i("dimension"))), nbt.func_74762_e("gen_type"));
    }

    public BaseTask(String name, DimensionType type, int genType) {
        this.name = name;
        this.type = type;
        this.genType = genType;
    }

    public CompoundNBT write() {
        CompoundNBT nbt = new CompoundNBT();
        nbt.func_74778_a("name", name);
        nbt.func_74778_a("dimension", type.getRegistryName().toString());
        nbt.func_74768_a("gen_type", genType);
        return nbt;
    }

    public String getName() {
        return name;
    }

    public DimensionType getDimension() {
        return type;
    }

    public int getGenType() {
        return genType;
    }

    /**
     * Valid only with a non-empty name, a resolved dimension and a genType that indexes
     * GenerationType.values(). With four values, 0 to 3 pass while 4 or -1 fail.
     */
    public boolean isValid() {
        return !name.isEmpty() && type != null && genType >= 0 && genType < GenerationType.values().length;
    }

    /**
     * Does nothing by default, so only tasks that override it, such as BenchmarkTask, report
     * anything on completion.
     */
    public void onCompletion(Duration terrainTime, Duration totalTime, long chunkCount) {
    }
}
