// Stand-in for Minecraft 1.15.2: the light engine's count of block changes to recheck (no light levels kept).
package net.minecraft.world.lighting;

import net.minecraft.util.math.BlockPos;

public class WorldLightManager {
	private int pending;

	public synchronized void func_215568_a(BlockPos pos) { pending++; }

	public synchronized boolean func_215570_a() { return pending > 0; }

	/**
	 * Lights nothing, unlike the game's engine; it only counts updates down.
	 */
	public synchronized int func_215575_a(int maxUpdates, boolean blockLight, boolean skyLight) {
		int done = Math.min(pending, maxUpdates);
		pending -= done;
		return maxUpdates - done;
	}
}
