/*
 * Adapts a plain Executor to Minecraft's ITaskExecutor: each Runnable passed in goes straight to
 * the wrapped executor, and the reported name is always "worldgen".
 */
package velrifen.common.generator.overrider;

import java.util.concurrent.Executor;

import net.minecraft.util.concurrent.ITaskExecutor;

public class CustomTaskExecutor implements ITaskExecutor<Runnable>, AutoCloseable
{
    final Executor dispatcher;

    public CustomTaskExecutor(Executor dispatcherIn)
    {
        this.dispatcher = dispatcherIn;
    }

    public String func_213142_bd()
    {
        return "worldgen";
    }

    @Override
    public void func_212871_a_(Runnable taskIn)
    {
        dispatcher.execute(taskIn);
    }
}
