// Stand-in for Minecraft 1.15.2: a world over a chunk and its loaded neighbours; writes outside are dropped.
package net.minecraft.world.gen;

import it.unimi.dsi.fastutil.longs.*;
import java.util.List;
import net.minecraft.block.*;
import net.minecraft.util.math.*;
import net.minecraft.world.IWorld;
import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.server.ServerWorld;

public class WorldGenRegion implements IWorld {
	private final Long2ObjectMap<IChunk> chunks = new Long2ObjectOpenHashMap<>();
	private final ChunkPos main;

	public WorldGenRegion(ServerWorld world, List<IChunk> chunks) {
		chunks.forEach(c -> this.chunks.put(c.func_76632_l().func_201841_a(), c));
		main = chunks.get(chunks.size() / 2).func_76632_l();
	}

	public int func_201679_a() { return main.field_77276_a; }

	public int func_201680_b() { return main.field_77275_b; }

	public IChunk func_212866_a_(int x, int z) { return chunks.get(ChunkPos.func_77272_a(x, z)); }

	private IChunk chunkAt(BlockPos pos) { return func_212866_a_(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4); }

	/**
	 * Outside the held chunks, a read gives air and a write is dropped with false; the game's
	 * region throws for a chunk it does not hold.
	 */
	public BlockState func_180495_p(BlockPos pos) {
		IChunk chunk = chunkAt(pos);
		return chunk == null ? Blocks.field_150350_a.func_176223_P() : chunk.func_180495_p(pos);
	}

	public boolean func_180501_a(BlockPos pos, BlockState state, int flags) {
		IChunk chunk = chunkAt(pos);
		if (chunk != null)
			chunk.func_177436_a(pos, state, false);
		return chunk != null;
	}

	public int func_201676_a(Heightmap.Type type, int x, int z) {
		IChunk chunk = func_212866_a_(x >> 4, z >> 4);
		return chunk == null ? 0 : chunk.func_201576_a(type, x & 15, z & 15) + 1;
	}
}
