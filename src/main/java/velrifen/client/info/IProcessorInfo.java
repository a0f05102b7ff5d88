/*
 * Decodes process status packets into overlay lines and keeps the latest one per process name.
 * READERS maps a type id to its decoder and is filled by init. LATEST holds one entry per name in
 * first-insertion order, and getLines drops entries older than TIMEOUT before joining the lines of
 * every entry left. Each instance is stamped with the time it was built, so its age counts from
 * decoding.
 */
package velrifen.client.info;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.PacketBuffer;

import org.apache.commons.lang3.time.DurationFormatUtils;

import velrifen.common.generator.tasks.ITask;
import velrifen.common.manager.IProcess;

/** A process's state as the client received it (IProcess.sendClientData), as overlay lines. */
public class IProcessorInfo {

    public static final Int2ObjectMap<Function<PacketBuffer, IProcessorInfo>> READERS = new Int2ObjectOpenHashMap<>();
    /**
     * Putting a name that is already present keeps its place, so the overlay order stays stable.
     */
    public static final Map<String, IProcessorInfo> LATEST = new LinkedHashMap<>();
    /** Older data (ms) is from a process that ended. */
    public static final long TIMEOUT = 3000;

    public final String name;
    public final List<String> lines = new ObjectArrayList<>();
    final long time = System.currentTimeMillis();

    IProcessorInfo(String name) {
        this.name = name;
    }

    public static void init() {
        READERS.put(1, IProcessorInfo::readChunkProcessor);
        READERS.put(2, IProcessorInfo::readDeletion);
    }

    public static List<String> getLines() {
        long now = System.currentTimeMillis();
        // Removing through the values view also removes the map entries.
        LATEST.values().removeIf(info -> now - info.time > TIMEOUT);
        List<String> lines = new ObjectArrayList<>();
        for (IProcessorInfo info : LATEST.values()) lines.addAll(info.lines);
        return lines;
    }

    static String progress(long value, long max) {
        // A value of 250 with a max of 1000 ends in (25.0%); a max of 0 or less shows 0.0% instead
        // of dividing by zero.
        return IProcess.FORMAT.format(value) + " / " + IProcess.FORMAT.format(max) + String.format(" (%.1f%%)", max <= 0 ? 0D : value * 100D / max);
    }

    /** ChunkProcessor.sendClientData's layout, field by field. */
    static IProcessorInfo readChunkProcessor(PacketBuffer buffer) {
        // Reads must follow the writer's order exactly, because one skipped or extra read shifts
        // every later field.
        boolean preparing = buffer.readBoolean();
        IProcessorInfo info = new IProcessorInfo(buffer.func_150789_c(32767));
        long totalMemory = buffer.readLong(), maxMemory = buffer.readLong(), freeMemory = buffer.readLong();
        if (preparing) {
            info.lines.add("Preparing " + info.name + ": " + progress(buffer.readLong(), buffer.readLong()));
        } else {
            String paused = buffer.readBoolean() ? "" : " Paused";
            // Read and thrown away to keep the later fields aligned.
            buffer.readLong(); // time running
            long total = buffer.readLong(), gen = buffer.readLong(), lit = buffer.readLong();
            // Lit speed comes before gen speed in the buffer, and both are scaled by 20 to give
            // per-second figures.
            float litSpeed = buffer.readFloat() * 20, genSpeed = buffer.readFloat() * 20;
            String counts = "Points of Interest: " + buffer.readInt() + ", Loaded: " + buffer.readInt() + ", To Light: " + buffer.readLong() + ", To Unload: " + buffer.readInt();
            CompoundNBT nbt = buffer.func_150793_b();
            ITask task = nbt == null ? null : ITask.loadTask(nbt);
            info.lines.add("Task: " + info.name + (task == null ? "" : " (" + task.getShapeName() + ", " + task.getDimension().getRegistryName() + ")") + paused);
            // With 12000 chunks left at 100 per second, this gives 120 s, or 120000 ms, shown as
            // 00:02:00. HH keeps counting past 24 because the pattern has no day field.
            info.lines.add("ETA: " + (genSpeed <= 0 ? "Unknown" : DurationFormatUtils.formatDuration((long) ((total - gen) / genSpeed * 1000), "HH:mm:ss")));
            info.lines.add("Generated: " + progress(gen, total) + ", Lit: " + progress(lit, total));
            info.lines.add(String.format("Speed: %.1f Generated/s, %.1f Lit/s", genSpeed, litSpeed));
            info.lines.add(counts);
        }
        // Shifting by 20 turns bytes into mebibytes: 2147483648 becomes 2048.
        info.lines.add("Ram: " + ((totalMemory - freeMemory) >> 20) + " / " + (maxMemory >> 20) + " MB");
        return info;
    }

    static IProcessorInfo readDeletion(PacketBuffer buffer) {
        IProcessorInfo info = new IProcessorInfo(buffer.func_150789_c(32767));
        info.lines.add("Deleting " + info.name + ": " + progress(buffer.readLong(), buffer.readLong()));
        return info;
    }
}
