/*
 * Each constant turns a ChunkProcessor into one line of text, which append adds to a report
 * component.
 */
package velrifen.common.generator;

import java.util.function.Function;
import java.util.stream.*;

import net.minecraft.item.ItemStack;
import net.minecraft.util.text.*;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DurationFormatUtils;

import velrifen.common.manager.IProcess;

/**
 * The lines of the progress report ChunkProcessor sends once a second, in order.
 */
public enum ChunkLogger {
    Task(p -> "Task: " + p.getTaskName()),
    /**
     * Shows 0% when the total is zero or less instead of dividing by it.
     */
    Generated(p -> "Generated: " + IProcess.FORMAT.format(p.getGenDone()) + " / " + IProcess.FORMAT.format(p.getTotal()) + " [" + ItemStack.field_111284_a.format(p.getTotal() <= 0 ? 0D : p.getGenDone() * 100D / p.getTotal()) + "%]"),
    Lit(p -> "Lit Chunks: " + IProcess.FORMAT.format(p.getLightDone())),
    Speed(p -> "Speed: " + ItemStack.field_111284_a.format(speed(p)) + " Chunks/s"),
    /**
     * Remaining chunks over speed, in milliseconds: 12,000 left at 40 chunks/s gives 300,000 ms,
     * shown as 00:05:00; a speed of zero or less shows Unknown.
     */
    ETA(p -> "ETA: " + (speed(p) <= 0 ? "Unknown" : DurationFormatUtils.formatDuration((long) ((p.getTotal() - p.getGenDone()) / speed(p) * 1000D), "HH:mm:ss"))),
    Chunks(p -> "Loaded Chunks: " + IProcess.FORMAT.format(p.process.getLoadedChunks()) + ", Points of Interest: " + IProcess.FORMAT.format(p.process.getPointsOfInterest())),
    RamUsage(p -> p.getRam(new StringBuilder("RAM Usage: ")).toString());

    final Function<ChunkProcessor, String> line;

    ChunkLogger(Function<ChunkProcessor, String> line) {
        this.line = line;
    }

    public void append(ITextComponent text, ChunkProcessor processor) {
        text.func_150257_a(new StringTextComponent(line.apply(processor)));
    }

    static double speed(ChunkProcessor p) {
        // Multithreaded mode measures generation, the other mode light; the counter's total times
        // 20 gives the per-second figure.
        return (p.multithreaded ? p.gen_speed : p.light_speed).getTotalValue() * 20D;
    }

    public static String toPascalCase(String text) {
        // Capitalizes only each part's first letter: ram_usage becomes RamUsage.
        return Stream.of(text.split("_")).map(StringUtils::capitalize).collect(Collectors.joining());
    }
}
