/*
 * Blocks every thread of the pool from Util.func_215072_e() with tasks that wait on a latch, then
 * starts a small task. It checks that the task's ChunkProcessor notices it is making no progress
 * and that the task finishes once the threads are freed.
 */
package velrifen.common.generator;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ForkJoinPool;

import net.minecraft.util.Util;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import velrifen.TestServer;
import velrifen.common.manager.ServerManager;

public class StuckDetectionTest {
    @TempDir
    File dir;

    @AfterEach
    void stop() {
        TestServer.stop();
    }

    /** With every worldgen thread blocked, the processor dumps the threads after 2 minutes of ticks and restarts its entries. */
    @Test
    void unstucksAfterTwoMinutesWithoutProgress() {
        TestServer.boot(new File(dir, "world"));
        ForkJoinPool pool = (ForkJoinPool) Util.func_215072_e();
        // blocked reaches zero only when each pool thread is running one waiting task; release
        // frees all of them at once.
        CountDownLatch blocked = new CountDownLatch(pool.getParallelism()), release = new CountDownLatch(1);
        for (int i = 0; i < pool.getParallelism(); i++) pool.execute(() -> {
            blocked.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        assertDoesNotThrow(() -> blocked.await());
        TestServer.run("pregen start gen radius stuck SQUARE 0 0 2");
        // At 20 ticks a second, two minutes is 2400 ticks, which fits inside the 4000 allowed.
        assertTrue(TestServer.tickUntil(() -> !ServerManager.INSTANCE.getProcesses().isEmpty()
                && ((ChunkProcessor) ServerManager.INSTANCE.getProcesses().iterator().next()).timeout.isFull(), 4000));
        ChunkProcessor processor = (ChunkProcessor) ServerManager.INSTANCE.getProcesses().iterator().next();
        // No chunk has finished, so the timeout was filled by the blocked threads; 20 ticks later
        // it must have been reset.
        assertEquals(0, processor.normalDone);
        TestServer.tick(20);
        assertFalse(processor.timeout.isFull());
        release.countDown();
        assertTrue(TestServer.tickUntil(() -> TestServer.log().stream().anyMatch(l -> l.contains("Pregenation Finished")), 20000));
    }
}
