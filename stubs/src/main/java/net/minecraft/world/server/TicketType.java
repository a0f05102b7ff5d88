// Stand-in for Minecraft 1.15.2: TicketType, the kind of a chunk ticket; a lifespan > 0 makes its tickets expire after that many ticks.
package net.minecraft.world.server;

import java.util.Comparator;

import net.minecraft.util.math.ChunkPos;

public class TicketType<T> {
    public static final TicketType<ChunkPos> field_219494_g = new TicketType<>("unknown", 1);
    private final String name;
    final long lifespan;

    private TicketType(String name, long lifespan) {
        this.name = name;
        this.lifespan = lifespan;
    }

    /** The contract's two-argument create; the game's is func_219484_a. The stand-in does not sort tickets. */
    public static <T> TicketType<T> func_223183_a(String name, Comparator<T> comparator) {
        return new TicketType<>(name, 0);
    }

    @Override
    public String toString() { return name; }
}
