/*
 * Checks the placement arithmetic of Align, then the task and profiler lines a connected test
 * client gets once a generation task runs and the profiler is enabled. Processor lines are read
 * from IProcessorInfo.LATEST by task name and checked against the running ChunkProcessor's total.
 */
package velrifen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import velrifen.base.api.Align;
import velrifen.client.ClientHandler;
import velrifen.client.info.IProcessorInfo;
import velrifen.common.generator.ChunkProcessor;
import velrifen.common.manager.IProcess;
import velrifen.common.manager.ServerManager;

/** What the server sends for the overlays, as the client reads it back. */
public class ClientDataTest {
    @TempDir
    File dir;

    @AfterEach
    void stop() {
        TestServer.stop();
    }

    @Test
    void alignment() {
        // A 101-wide item in 427: START at 0, END at 427 - 101 = 326, CENTER at half of that, 163.
        assertEquals(0, Align.START.align(427, 101));
        assertEquals(163, Align.CENTER.align(427, 101));
        assertEquals(326, Align.END.align(427, 101));
    }

    /**
     * Null until the client has received lines for that task, which the polling below relies on.
     */
    static List<String> lines(String name) {
        IProcessorInfo info = IProcessorInfo.LATEST.get(name);
        return info == null ? null : info.lines;
    }

    @Test
    void processorAndProfilerData() {
        TestServer.boot(new File(dir, "world"));
        // The client is attached to player alex, joined with level 4, so the overlay data reaches
        // it.
        TestServer.client(TestServer.join("alex", 4));
        TestServer.run("pregen start gen radius cd SQUARE 0 0 30");
        assertTrue(TestServer.tickUntil(() -> lines("cd") != null && lines("cd").get(0).startsWith("Task: cd (Square, minecraft:overworld)"), 400));
        // The total comes from the first process, the only task started, and is formatted with
        // IProcess.FORMAT so the overlay's number must match exactly.
        long total = ((ChunkProcessor) ServerManager.INSTANCE.getProcesses().iterator().next()).getTotal();
        assertTrue(lines("cd").get(2).matches("Generated: [\\d,]+ / " + IProcess.FORMAT.format(total) + " \\(.*"), lines("cd").toString());
        // The combined overlay list must hold a Ram line at the index of the task's last line.
        assertTrue(IProcessorInfo.getLines().get(lines("cd").size() - 1).startsWith("Ram: "));

        TestServer.run("pregen utils profiler enable");
        // The profiler data reaches the client only after some ticks, so the test waits up to 60
        // of them.
        assertTrue(TestServer.tickUntil(() -> ClientHandler.INSTANCE.profiler != null, 60));
        List<String> profiler = ClientHandler.INSTANCE.getProfilerLines();
        // Each dimension gets its own line: the overworld line ends in TPS, and the nether line,
        // with no task there, ends in ms.
        assertTrue(profiler.stream().anyMatch(l -> l.startsWith("minecraft:overworld: ") && l.endsWith("TPS")), profiler.toString());
        assertTrue(profiler.stream().anyMatch(l -> l.startsWith("minecraft:the_nether: ") && l.endsWith(" ms")));
    }
}
