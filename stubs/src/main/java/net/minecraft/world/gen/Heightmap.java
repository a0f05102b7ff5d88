// Stand-in for Minecraft 1.15.2: per column, the y above the top block a type counts; built on first use, then updated by each block change.
package net.minecraft.world.gen;

import java.util.function.Predicate;
import net.minecraft.block.BlockState;
import net.minecraft.world.chunk.*;

public class Heightmap {
	private final IChunk chunk;
	private final Predicate<BlockState> counts;
	private final int[] heights = new int[256];

	public Heightmap(IChunk chunk, Type type) {
		this.chunk = chunk;
		this.counts = type.func_222684_d();
		for (int i = 0; i < 256; i++)
			heights[i] = scan(i & 15, 255, i >> 4);
	}

	private int scan(int x, int top, int z) {
		ChunkSection[] sections = chunk.func_76587_i();
		for (int y = top; y >= 0; y--)
			if (sections[y >> 4] == null)
				y &= ~15;
			else if (counts.test(sections[y >> 4].func_177485_a(x, y & 15, z)))
				return y + 1;
		return 0;
	}

	/**
	 * The game's update returns whether the height changed; this one returns nothing.
	 */
	public void func_202271_a(int x, int y, int z, BlockState state) {
		int i = x + z * 16;
		if (counts.test(state))
			heights[i] = Math.max(heights[i], y + 1);
		else if (y == heights[i] - 1)
			heights[i] = scan(x, y - 1, z);
	}

	public int func_202270_a(int x, int z) { return heights[x + z * 16]; }

	public enum Type {
		WORLD_SURFACE_WG, WORLD_SURFACE, OCEAN_FLOOR_WG, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES;

		// No leaves or plants here: all but ocean floors (which skip fluids) count every block.
		public Predicate<BlockState> func_222684_d() {
			return name().startsWith("OCEAN") ? s -> !s.func_196958_f() && s.func_204520_s().func_206888_e() : s -> !s.func_196958_f();
		}
	}
}
