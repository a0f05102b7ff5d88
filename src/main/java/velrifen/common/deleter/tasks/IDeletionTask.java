/*
 * Maps the byte id each deletion task writes to a constructor from NBT, so saveTask and loadTask
 * can store and rebuild any registered task.
 */
package velrifen.common.deleter.tasks;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.function.Function;

import net.minecraft.nbt.CompoundNBT;

import velrifen.common.base.IBaseTask;
import velrifen.common.deleter.ChunkDeleter;

public interface IDeletionTask extends IBaseTask<ChunkDeleter>
{
    Int2ObjectMap<Function<CompoundNBT, IDeletionTask>> TASK_REGISTRY = new Int2ObjectOpenHashMap<>();

    /**
     * Must run before loadTask: until then the map is empty and every load returns null.
     */
    static void init()
    {
        TASK_REGISTRY.put(1, DeletionSquare::new);
        TASK_REGISTRY.put(2, DeletionCircle::new);
        TASK_REGISTRY.put(3, DeletionSquareExpansion::new);
        TASK_REGISTRY.put(4, DeletionCircleExpansion::new);
        TASK_REGISTRY.put(5, DeletionExcess::new);
        TASK_REGISTRY.put(6, DeletionTimeOut::new);
    }

    static IDeletionTask loadTask(CompoundNBT nbt)
    {
        Function<CompoundNBT, IDeletionTask> creator = TASK_REGISTRY.get(nbt.func_74762_e("id"));
        IDeletionTask task = creator == null ? null : creator.apply(nbt);
        // An unknown id and a task failing isValid both give null.
        return task != null && task.isValid() ? task : null;
    }

    static CompoundNBT saveTask(IDeletionTask task)
    {
        if(task == null) return null;
        CompoundNBT nbt = task.write();
        // Written after write(), so the stored id matches getId even if the task wrote an id key
        // of its own.
        nbt.func_74774_a("id", task.getId());
        return nbt;
    }
}
