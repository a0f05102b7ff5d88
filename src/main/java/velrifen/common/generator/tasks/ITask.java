/*
 * Registers task types by numeric id and converts tasks to and from NBT, so a saved task can be
 * rebuilt as the right class. saveTask adds the task's id to its written data, and loadTask reads
 * that id back to choose a constructor. init must fill the registry first, or every load returns
 * null.
 */
package velrifen.common.generator.tasks;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.time.Duration;
import java.util.function.Function;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;

import velrifen.common.base.IBaseTask;
import velrifen.common.generator.ChunkProcess;

public interface ITask extends IBaseTask<ChunkProcess>
{
    /**
     * Shared by all tasks; each key here must match its class's getId.
     */
    Int2ObjectMap<Function<CompoundNBT,ITask>> TASK_REGISTRY = new Int2ObjectOpenHashMap<Function<CompoundNBT,ITask>>();
    static void init()
    {
        TASK_REGISTRY.put(1, SquareTask::new);
        TASK_REGISTRY.put(2, CircleTask::new);
        TASK_REGISTRY.put(3, SquareExpansionTask::new);
        TASK_REGISTRY.put(4, CircleExpansionTask::new);
        TASK_REGISTRY.put(5, BenchmarkTask::new);
    }

    public static ITask loadTask(CompoundNBT nbt)
    {
        Function<CompoundNBT, ITask> creator = TASK_REGISTRY.get(nbt.func_74762_e("id"));
        if(creator==null)
        {
            return null;
        }
        ITask task = creator.apply(nbt);
        // Both an unknown id and a task that reports itself not valid give null.
        return task!=null&&task.isValid()?task:null;
    }

    public static CompoundNBT saveTask(ITask task)
    {
        if(task == null)
        {
            return null;
        }
        CompoundNBT nbt = task.write();
        // Written after write, so the value from getId is what ends up under "id".
        nbt.func_74774_a("id", task.getId());
        return nbt;
    }

    /**
     * Appends a styled child to parent and also returns that child.
     */
    public static ITextComponent convert(String s, ITextComponent parent, TextFormatting... formats)
    {
        ITextComponent comp = new StringTextComponent(s);
        comp.func_211709_a(formats);
        parent.func_150257_a(comp);
        return comp;
    }

    public int getGenType();

    public void onCompletion(Duration terrainTime, Duration totalTime, long chunkCount);
}
