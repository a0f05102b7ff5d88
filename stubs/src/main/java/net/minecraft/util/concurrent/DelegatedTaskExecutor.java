// Stand-in for Minecraft 1.15.2: DelegatedTaskExecutor, runs its tasks one at a time, in order, on another executor.
package net.minecraft.util.concurrent;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class DelegatedTaskExecutor implements ITaskExecutor<Runnable>, Runnable {
    private final Queue<Runnable> queue = new ConcurrentLinkedQueue<>();
    private final AtomicBoolean scheduled = new AtomicBoolean();
    private final Executor delegate;
    private final String name;

    private DelegatedTaskExecutor(Executor delegate, String name) {
        this.delegate = delegate;
        this.name = name;
    }

    public static DelegatedTaskExecutor func_213144_a(Executor delegate, String name) {
        return new DelegatedTaskExecutor(delegate, name);
    }

    @Override
    public String func_213142_bd() {
        return name;
    }

    @Override
    public void func_212871_a_(Runnable task) {
        queue.add(task);
        schedule();
    }

    private void schedule() {
        if (!queue.isEmpty() && scheduled.compareAndSet(false, true)) {
            delegate.execute(this);
        }
    }

    @Override
    public void run() {
        try {
            for (Runnable task; (task = queue.poll()) != null; ) {
                task.run();
            }
        } finally {
            scheduled.set(false);
            schedule();
        }
    }
}
