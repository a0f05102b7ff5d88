/*
 * Runs one chunk pre-generation task tick by tick on the server. A ChunkProcess hands out
 * ChunkEntry batches to the main queue for the generation pass, and finished entries go on to the
 * light queue, the chunksToLight backlog or the unloader. When multithreading is off, the process
 * feeds the light queue directly and the main queue stays empty. prepaireTask must run before
 * startTask, which otherwise refuses. Progress counters feed a status broadcast every 20th tick
 * and the client packet, and a stall check dumps worker stacks and restarts main-queue entries.
 */
package velrifen.common.generator;

import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.concurrent.ForkJoinWorkerThread;

import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Util;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;

import org.apache.commons.lang3.time.DurationFormatUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import velrifen.ChunkVelrifen;
import velrifen.PregenConfig;
import velrifen.common.base.TaskStorage;
import velrifen.common.generator.tasks.ITask;
import velrifen.common.manager.IProcess;
import velrifen.common.manager.ServerManager;
import velrifen.common.utils.collections.FIFOQueue;
import velrifen.common.utils.misc.IntCounter;

public class ChunkProcessor implements IProcess<ChunkProcess, ITask>{
    
    public static Logger LOGGER=LogManager.getLogger("Pregen");
    IntCounter gen_speed=new IntCounter(20000);
    IntCounter light_speed=new IntCounter(20000);
    /**
     * Sample window for the stall check; it is cleared on start, on resume and after each stall
     * dump.
     */
    IntCounter timeout=new IntCounter(2400);
    PrepaireProgress progress=null;
    ITask task;
    String taskName;
    
    ChunkProcess process = null;
    
    GeneratorQueue mainQueue=new GeneratorQueue(1000, 2, true, this::onMainPassFinished);
    GeneratorQueue lightQueue=new GeneratorQueue(750, 3, false, this::onLightPassFinished);
    ChunkUnloader unloader=new ChunkUnloader();
    
    /**
     * Skipped entries waiting for a light slot; in multithreaded mode they are moved into the
     * light queue in FIFO order.
     */
    FIFOQueue<ChunkEntry> chunksToLight=new FIFOQueue<>();
    
    Instant start;
    /**
     * Time until the main pass emptied; it stays null when that point is never recorded, and
     * onTaskFinished then falls back to the full run time.
     */
    Duration terrainTime;
    boolean multithreaded=false;
    
    long normalDone=0;
    long lightDone=0;
    /**
     * Total size of the entries waiting in chunksToLight, sent to the client as the pending-light
     * count.
     */
    long toLight=0;
    int ticker=0;
    boolean unpaused=true;
    boolean prepaire=false;
    
    @Override
    public void prepaireTask(PrepaireProgress progress, String name) {
        this.progress=progress;
        taskName=name;
        prepaire=true;
    }
    
    @Override
    public boolean startTask(ITask task, ChunkProcess provider) {
        // Refuses unless prepaireTask ran first; the resets below then drop the preparation
        // progress so onTickStart stops reporting.
        if(provider==null||task==null||!prepaire)return false;
        gen_speed.clear();
        light_speed.clear();
        chunksToLight.clear();
        timeout.clear();
        normalDone=0;
        lightDone=0;
        toLight=0;
        ticker=0;
        this.task=task;
        process=provider;
        start=Instant.now();
        terrainTime=null;
        unpaused=true;
        prepaire=false;
        progress=null;
        multithreaded=PregenConfig.INSTANCE.multithreaded.get();
       
        // In multithreaded mode the light queue only runs the second pass and may hold three
        // entries; otherwise it takes batches straight from the process one at a time.
        lightQueue.setActiveFiles(multithreaded?3:1);
        
        return true;
    }
    
    @Override
    public boolean isBlockingRetrogen() {
        return true;
    }
    
    @Override
    public String getTaskName() {
        return taskName;
    }
    
    public ITask getTask() {
        return task;
    }
    
    @Override
    public boolean isRunning() {
        return unpaused;
    }
    
    @Override
    public void pauseTask() {
        if(process==null||!unpaused)return;
        unpaused=false;
    }
    
    @Override
    public void resumeTask() {
        if(process==null||unpaused)return;
        // Clearing the timeout counter keeps time spent paused from counting toward the stall
        // check.
        unpaused=true;timeout.clear();
    }
    
    @Override
    public void stopTask() {
        // Stops the stored task by name, then interrupts the process and both queues and drops
        // every entry still waiting to unload or light, before the fields are nulled.
        if(process==null)return;
        TaskStorage.getGenStorage().stopTask(getTaskName());
        process.interrupt();
        mainQueue.interrupt();
        lightQueue.interrupt();
        unloader.forceFinish(process);
        chunksToLight.clear();
        process=null;
        task=null;
        prepaire=false;
        if(progress!=null)progress.interruptTask();
        progress=null;
    }
    
    @Override
    public void onTickStart() {
    	// The counter only advances while preparation progress exists, so the message goes out on
    	// every 20th call during preparation.
    	if(progress==null||ticker++%20!=0)return;
    	long value=progress.getValue();
    	long max=progress.getMax();
    	// For example, 250 of 1000 gives 25.0; because the division is in double, a max of 0
    	// yields NaN or infinity instead of an exception.
    	double progress=(double)value/max*100D;
    	ServerManager.INSTANCE.listen(new StringTextComponent("Prepaire Progress: "+FORMAT.format(value)+" / "+FORMAT.format(max)+" ["+ItemStack.field_111284_a.format(progress)+"%]").func_211708_a(TextFormatting.AQUA));
    }
    
    @Override
    public void onTickStop(boolean paused) {
        if(process==null)return;
        if(paused)return;
        // Entries the unloader has fully released, if their task is unfinished, land in
        // chunksToLight here, and their size is added to the pending-light count.
        toLight+=unloader.process(chunksToLight);
        process.onTick();
        if(unpaused) {
            // In multithreaded mode the process feeds the main queue, then backlog entries move
            // into the light queue until it refuses one, each subtracting its size. In
            // single-threaded mode the process feeds the light queue directly.
            if(multithreaded) {
            	process.drainIntoQueue(mainQueue);
                while(!chunksToLight.isEmpty()&&lightQueue.enqueue(chunksToLight.first()))toLight-=chunksToLight.dequeue().getTotalSize();
            }else process.drainIntoQueue(lightQueue);
        }
        
        mainQueue.tick();
        lightQueue.tick();
        
        // Both counters get the same running total of main-pass chunks: sizes of finished entries
        // plus the progress of entries still in the main queue.
        gen_speed.setNewValue(normalDone+mainQueue.getSubProgress());
        timeout.setNewValue(normalDone+mainQueue.getSubProgress());
        // The light counter gets no samples until some light progress exists.
        if(lightDone>0||lightQueue.getSubProgress()>0)light_speed.setNewValue(lightDone+lightQueue.getSubProgress());
        
        // The status text and the stall check run every 20th tick and only while unpaused.
        if(ticker++%20==0&&unpaused) {
        	ITextComponent text=new StringTextComponent("\n");
        	for(ChunkLogger logger:ChunkLogger.values()) {
        		logger.append(text, this);
        		// A newline separates each logger's line, except after RamUsage.
        		if(logger!=ChunkLogger.RamUsage)text.func_150258_a("\n");
        	}
            ServerManager.INSTANCE.listen(text);
            // The stall check needs the main queue to still hold work, a full timeout window and a
            // non-positive total. It then logs the thread dump, restarts main entries and clears
            // the counter, so the next check needs a fresh full window.
            if(!mainQueue.isNotWorking()&&timeout.isFull()&&timeout.getTotalValue()<=0) {
                printThreadPool();
                mainQueue.attemptUnstucking();
                timeout.clear();
            }
        }
    	
    	process.getProvider().func_212863_j_().func_215588_z_();
    	
        // Completion needs the process drained, both queues empty and the unloader done; while
        // paused, the finish waits for a later unpaused tick.
        if(process.isDone()&&mainQueue.isNotWorking()&&lightQueue.isNotWorking()&&unloader.isFinished()) {
            if(unpaused)onTaskFinished();
        }
    }
    
    /**
     * Collects the name and stack trace of every ForkJoinWorkerThread in the pool returned by
     * Util.func_215072_e(), skipping all other threads, and logs them as one message.
     */
    public void printThreadPool() {
        StringTextComponent component=new StringTextComponent("WorldGenerator didn't generate any Chunks for 2 Minutes It seems to be stuck. Dumping Thread Trace \n");
        Thread thread;
        for(Map.Entry<Thread, StackTraceElement[]> entry: Thread.getAllStackTraces().entrySet()) {
            thread=entry.getKey();
            if(!(thread instanceof ForkJoinWorkerThread))continue;
            if((((ForkJoinWorkerThread)thread)).getPool()!=Util.func_215072_e())continue;
            StringTextComponent threadData=new StringTextComponent("Thread: "+ thread.getName()+ ", StackTrace: \n");
            for(StackTraceElement element: entry.getValue())threadData.func_150258_a(element.toString()).func_150258_a("\n");
            component.func_150257_a(threadData);
        }
        ChunkVelrifen.LOGGER.info(component.getString());
    }
    
    /**
     * Used heap is total minus free. It is appended with the maximum and the currently allocated
     * heap, each in whole megabytes.
     */
    public StringBuilder getRam(StringBuilder builder) {
        long allocated = Runtime.getRuntime().totalMemory();
        return builder.append(toMB(allocated-Runtime.getRuntime().freeMemory())).append(" MB / ").append(toMB(Runtime.getRuntime().maxMemory())).append(" MB, Allocated=").append(toMB(allocated)).append(" MB");
    }
    
    /**
     * Integer division truncates: 3,670,016 bytes (3.5 MB) gives 3.
     */
    protected long toMB(long base) {
        return base/1024L/1024L;
    }
    
    protected void onTaskFinished() {
        ServerManager.INSTANCE.listen(new StringTextComponent("Velrifen Finished. Starting Cleanup! May freeze the game!"));
        process.getProvider().func_217210_a(false);
        ServerManager.INSTANCE.listen(new StringTextComponent("Pregenation Finished: [Time="+getTime()+", Chunks="+process.getTotalChunks()+"]"));
        Duration time=Duration.between(Instant.now(), start).abs();
        // The total is read before process is cleared below, since it comes from the process.
        long total=process.getTotalChunks();
        process.onTaskFinished();
        process=null;
        // In single-threaded mode the main queue gets no entries, terrainTime stays null and the
        // full run time is passed twice.
        task.onCompletion(terrainTime==null?time:terrainTime, time, total);
        TaskStorage.getGenStorage().removeTask(task.getName());
        ServerManager.INSTANCE.onTaskFinished(task.getDimension());
        task=null;
    }
    
    /**
     * The main queue calls this after lowering its own count, so isNotWorking is already true when
     * its last entry finishes, and the terrain time is taken then.
     */
    protected void onMainPassFinished(ChunkEntry file) {
        normalDone+=file.getTotalSize();
        if(process.isDone()&&mainQueue.isNotWorking()) {
            terrainTime=Duration.between(Instant.now(), start).abs();
        }
        // An entry that is already unloaded needs no light pass and counts as lit at once.
        if(file.isUnloaded()) {
            lightDone+=file.getTotalSize();
            return;
        }
        // The light queue only gets a try when the task runs, the entry's task is unfinished and
        // the light queue is fully idle. Failing that, a skipped entry loses its skip flag and
        // waits in chunksToLight, and any other entry goes to the unloader.
        if(!unpaused||file.isTaskFinished()||!lightQueue.isNotWorking()||!lightQueue.enqueue(file)) {
            if(file.isSkipped()) {
                file.removeSkip();
                chunksToLight.enqueue(file);
                toLight+=file.getTotalSize();
                return;
            }
            unloader.enqueue(file);
        }
    }
    
    /**
     * Counts the lit chunks and hands the entry to the unloader, whose emptiness is required
     * before the task can finish.
     */
    protected void onLightPassFinished(ChunkEntry file) {
        lightDone+=file.getTotalSize();
        unloader.enqueue(file);
    }
    
    protected String getTime() {
        // Hours are not wrapped into days, so 26 hours shows as 26:00:00.
        return DurationFormatUtils.formatDuration(Duration.between(Instant.now(), start).abs().toMillis(), "HH:mm:ss");
    }
    
    public long getTotal() {
        return process!=null?process.getTotalChunks():0;
    }
    
    /**
     * In single-threaded mode the light queue does the generation, so its counter stands for
     * generated chunks.
     */
    public long getGenDone() {
        return multithreaded?gen_speed.getLastValue():light_speed.getLastValue();
    }
    
    public long getLightDone() {
        return light_speed.getLastValue();
    }

    @Override
    public void sendClientData(PacketBuffer buffer) {
        // The write order below is the packet layout. The leading byte and the following boolean
        // decide which group of fields comes after, so any change must be matched wherever the
        // packet is read.
        buffer.writeByte(1);
        buffer.writeBoolean(prepaire||task==null);
        buffer.func_180714_a(taskName);
        Runtime runtime=Runtime.getRuntime();
        buffer.writeLong(runtime.totalMemory());
        buffer.writeLong(runtime.maxMemory());
        buffer.writeLong(runtime.freeMemory());
        // While preparing or with no task, only the preparation value and max follow, both 0 when
        // no progress object exists.
        if(prepaire||task==null) {
            buffer.writeLong(progress==null?0:progress.getValue());
            buffer.writeLong(progress==null?0:progress.getMax());
            return;
        }
        
        buffer.writeBoolean(unpaused);
        buffer.writeLong(Duration.between(start, Instant.now()).toMillis());
        
        buffer.writeLong(process.getTotalChunks());
        buffer.writeLong(multithreaded?gen_speed.getLastValue():light_speed.getLastValue());
        buffer.writeLong(light_speed.getLastValue());
        
        // Totals go out as floats and last values as longs; the generation pair uses the light
        // counter in single-threaded mode, as getGenDone does.
        buffer.writeFloat(light_speed.getTotalValue());
        buffer.writeFloat(multithreaded?gen_speed.getTotalValue():light_speed.getTotalValue());
        buffer.writeInt(process.getPointsOfInterest());
        buffer.writeInt(process.getLoadedChunks());
        buffer.writeLong(toLight);
        buffer.writeInt(unloader.getChunksToUnload());
        
        // The task's saved form ends the packet.
        buffer.func_150786_a(ITask.saveTask(task));
    }
    
}
