// Stand-in for Minecraft 1.15.2: TicketType, the kind of a chunk ticket; a lifespan > 0 makes its tickets expire after that many ticks.
package net.minecraft.world.server;

import java.util.Comparator;

import net.minecraft.util.math.ChunkPos;

public class TicketType<T> {
    public static final TicketType<ChunkPos> field_219490_c = func_219484_a("player", Comparator.comparingLong(ChunkPos::func_201841_a));
    public static final TicketType<ChunkPos> field_219494_g = func_223183_a("unknown", Comparator.comparingLong(ChunkPos::func_201841_a), 1);
    private final String name;
    private final Comparator<T> comparator;
    final long lifespan;

    protected TicketType(String name, Comparator<T> comparator, long lifespan) {
        this.name = name;
        this.comparator = comparator;
        this.lifespan = lifespan;
    }

    public static <T> TicketType<T> func_219484_a(String name, Comparator<T> comparator) {
        return new TicketType<>(name, comparator, 0L);
    }

    /** The contract's two-argument create; the game's is func_219484_a. */
    public static <T> TicketType<T> func_223183_a(String name, Comparator<T> comparator) {
        return new TicketType<>(name, comparator, 0L);
    }

    public static <T> TicketType<T> func_223183_a(String name, Comparator<T> comparator, int lifespan) {
        return new TicketType<>(name, comparator, lifespan);
    }

    public Comparator<T> func_219478_a() {
        return comparator;
    }

    @Override
    public String toString() {
        return name;
    }
}
