// Stand-in for Minecraft 1.15.2: the scheduled ticks of a proto chunk (nothing in the stand-in schedules any).
package net.minecraft.world.chunk;

import java.util.function.Predicate;
import net.minecraft.util.math.ChunkPos;

public class ChunkPrimerTickList<T> {
	/**
	 * Keeps neither argument, unlike the game's, which stores both.
	 */
	public ChunkPrimerTickList(Predicate<T> ignore, ChunkPos pos) {}
}
