// Stand-in for Minecraft 1.15.2: ITaskExecutor, a named mailbox that takes messages.
package net.minecraft.util.concurrent;

public interface ITaskExecutor<Msg> extends AutoCloseable {
    String func_213142_bd();

    void func_212871_a_(Msg msg);

    @Override
    default void close() {}
}
