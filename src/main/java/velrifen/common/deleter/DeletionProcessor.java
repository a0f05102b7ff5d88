/*
 * Runs one chunk-deletion task on the server tick. prepaireTask records the name and the
 * preparation's progress, startTask takes the built ChunkDeleter once preparation is done, and
 * onTickStop advances it within a time budget until it reports done. While preparing, onTickStart
 * reports the preparation's progress; while running, onTickStop reports processed chunks and speed
 * through ServerManager, both once per 20 counted ticks. The prepaire flag and the progress and
 * deleter fields tell the phases apart, and stopTask or onTaskFinished clears them and takes the
 * task out of TaskStorage.
 */
package velrifen.common.deleter;

import java.time.Duration;
import java.time.Instant;

import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;

import org.apache.commons.lang3.time.DurationFormatUtils;

import velrifen.PregenConfig;
import velrifen.common.base.TaskStorage;
import velrifen.common.deleter.tasks.IDeletionTask;
import velrifen.common.manager.IProcess;
import velrifen.common.manager.ServerManager;
import velrifen.common.utils.misc.IntCounter;

public class DeletionProcessor implements IProcess<ChunkDeleter, IDeletionTask>
{
    /**
     * Fed the processed count once per report; its total is shown as the speed.
     */
    IntCounter speed = new IntCounter(10);
    PrepaireProgress progress;
    IDeletionTask task;
    ChunkDeleter deleter;
    String taskName;
    Instant start;
    /**
     * Tick counter shared by both tick hooks; a report goes out when it is a multiple of 20 before
     * the increment, so on the first counted tick and every 20th after.
     */
    int ticker;
    boolean unpaused = true;
    boolean prepaire;

    @Override
    public void prepaireTask(PrepaireProgress progress, String name)
    {
        this.progress = progress;
        taskName = name;
        prepaire = true;
        unpaused = true;
    }

    @Override
    public boolean startTask(IDeletionTask task, ChunkDeleter provider)
    {
        // Refuses unless prepaireTask ran first, so no task starts without a preparation phase;
        // dropping progress here is what stops onTickStart from reporting.
        if(provider == null || task == null || !prepaire) return false;
        this.task = task;
        deleter = provider;
        speed.clear();
        ticker = 0;
        start = Instant.now();
        prepaire = false;
        progress = null;
        return true;
    }

    @Override
    public boolean isBlockingRetrogen()
    {
        // Deletion never holds back changes to the retrogen feature list in
        // RetrogenManager.isBlocked.
        return false;
    }

    @Override
    public String getTaskName()
    {
        return taskName;
    }

    @Override
    public boolean isRunning()
    {
        return unpaused;
    }

    @Override
    public void pauseTask()
    {
        unpaused = false;
    }

    @Override
    public void resumeTask()
    {
        unpaused = true;
    }

    @Override
    public void stopTask()
    {
        // Nothing to stop when it is neither preparing nor running.
        if(deleter == null && !prepaire) return;
        TaskStorage.getDeletionStorage().stopTask(getTaskName());
        if(progress != null) progress.interruptTask();
        progress = null;
        prepaire = false;
        deleter = null;
        task = null;
    }

    @Override
    public void onTickStart()
    {
        // Returns before the increment while no preparation is set, so during a run only
        // onTickStop moves the counter.
        if(progress == null || ticker++ % 20 != 0) return;
        long value = progress.getValue();
        long max = progress.getMax();
        ServerManager.INSTANCE.listen(new StringTextComponent("Prepaire Progress: " + FORMAT.format(value) + " / " + FORMAT.format(max) + " [" + ItemStack.field_111284_a.format((double)value / max * 100D) + "%]").func_211708_a(TextFormatting.AQUA));
    }

    @Override
    public void onTickStop(boolean paused)
    {
        if(deleter == null || paused || !unpaused) return;
        // The config limit is in milliseconds and becomes a nanoTime deadline: a limit of 40 ends
        // this tick's work about 40,000,000 ns from now.
        boolean done = deleter.tick(System.nanoTime() + PregenConfig.INSTANCE.deletionTimeLimit.get() * 1000000L);
        if(ticker++ % 20 == 0)
        {
            long processed = deleter.getProcessed(), total = deleter.getTotal();
            speed.setNewValue(processed);
            // A total of 0 shows 100% instead of dividing by zero.
            ServerManager.INSTANCE.listen(new StringTextComponent("Deletion: " + taskName + ", Chunks: " + FORMAT.format(processed) + " / " + FORMAT.format(total)
                    + " [" + ItemStack.field_111284_a.format(total == 0 ? 100D : processed * 100D / total) + "%], Speed: " + FORMAT.format(speed.getTotalValue()) + " Chunks/s"));
        }
        if(done) onTaskFinished();
    }

    protected void onTaskFinished()
    {
        // Kept locally because the fields are cleared before its name and dimension are used.
        IDeletionTask task = this.task;
        // Chunks processed but not deleted are reported as skipped loaded chunks: with 500
        // processed and 480 deleted it shows 20.
        ServerManager.INSTANCE.listen(new StringTextComponent("Deletion Finished: [Time=" + DurationFormatUtils.formatDuration(Duration.between(start, Instant.now()).toMillis(), "HH:mm:ss")
                + ", Chunks=" + deleter.getDeleted() + ", Skipped Loaded=" + (deleter.getProcessed() - deleter.getDeleted()) + "]"));
        deleter = null;
        this.task = null;
        TaskStorage.getDeletionStorage().removeTask(task.getName());
        ServerManager.INSTANCE.onTaskFinished(task.getDimension());
    }

    @Override
    public void sendClientData(PacketBuffer buffer)
    {
        // After the leading byte come the name and two longs: processed and total while running,
        // else the preparation's value and max, or zeros when neither exists.
        buffer.writeByte(2);
        buffer.func_180714_a(taskName);
        boolean preparing = deleter == null; // then the preparation's value and max
        buffer.writeLong(preparing ? (progress == null ? 0 : progress.getValue()) : deleter.getProcessed());
        buffer.writeLong(preparing ? (progress == null ? 0 : progress.getMax()) : deleter.getTotal());
    }
}
