// Stand-in for Minecraft 1.15.2: Util, here only the server worker pool.
package net.minecraft.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinWorkerThread;
import java.util.concurrent.atomic.AtomicInteger;

public class Util {
    private static final AtomicInteger WORKERS = new AtomicInteger(1);
    private static final ForkJoinPool SERVER_EXECUTOR = new ForkJoinPool(Math.max(1, Math.min(Runtime.getRuntime().availableProcessors() - 1, 7)), pool -> {
        ForkJoinWorkerThread thread = ForkJoinPool.defaultForkJoinWorkerThreadFactory.newThread(pool);
        thread.setName("Server-Worker-" + WORKERS.getAndIncrement());
        return thread;
    }, null, false);

    public static Executor func_215072_e() { return SERVER_EXECUTOR; }
}
