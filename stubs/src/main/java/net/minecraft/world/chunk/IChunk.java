// Stand-in for Minecraft 1.15.2: a chunk at any status (ChunkPrimer while generating, Chunk when full).
package net.minecraft.world.chunk;

import net.minecraft.block.BlockState;
import net.minecraft.util.math.*;
import net.minecraft.world.biome.BiomeContainer;
import net.minecraft.world.gen.Heightmap;

public interface IChunk {
	BlockState func_180495_p(BlockPos pos);

	BlockState func_177436_a(BlockPos pos, BlockState state, boolean isMoving);

	ChunkSection[] func_76587_i();

	int func_201576_a(Heightmap.Type type, int x, int z);

	ChunkPos func_76632_l();

	BiomeContainer func_225549_i_();

	void func_177427_f(boolean modified);

	boolean func_201593_f();

	ChunkStatus func_201589_g();

	void func_177415_c(long time);

	long func_177416_w();

	boolean func_217310_r();

	void func_217305_b(boolean lit);
}
