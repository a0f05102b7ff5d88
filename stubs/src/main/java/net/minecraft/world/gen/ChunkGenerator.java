// Stand-in for Minecraft 1.15.2: makes a world's terrain and places its biomes' features.
package net.minecraft.world.gen;

import java.util.Random;
import net.minecraft.block.*;
import net.minecraft.util.math.*;
import net.minecraft.world.IWorld;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.*;
import net.minecraft.world.gen.feature.ConfiguredFeature;

public class ChunkGenerator<C> {
	protected final long seed;

	public ChunkGenerator(IWorld world, long seed) { this.seed = seed; }

	public int getTerrainHeight(int x, int z) { return 60 + (int) (4 * Math.sin(x / 24.0 + seed % 7) + 4 * Math.sin(z / 19.0 + seed % 5)); }

	// NOISE: bedrock, stone, the biome's top over three filler blocks (only filler under water), water up to the sea level.
	public void func_222537_b(IWorld world, IChunk chunk) {
		ChunkPos pos = chunk.func_76632_l();
		ChunkSection[] sections = chunk.func_76587_i();
		Biome biome = chunk.func_225549_i_().func_225526_b_(0, 0, 0);
		BlockState stone = Blocks.field_150348_b.func_176223_P(), water = Blocks.field_150355_j.func_176223_P();
		for (int x = 0; x < 16; x++)
			for (int z = 0; z < 16; z++) {
				int h = getTerrainHeight((pos.field_77276_a << 4) + x, (pos.field_77275_b << 4) + z);
				for (int y = 0; y <= Math.max(h, 56); y++) {
					ChunkSection s = sections[y >> 4] != null ? sections[y >> 4] : (sections[y >> 4] = new ChunkSection());
					s.func_222629_a(x, y & 15, z, y == 0 ? Blocks.field_150357_h.func_176223_P() : y > h ? water : y <= h - 4 ? stone
							: y == h && h >= 56 ? biome.top : biome.filler);
				}
			}
	}

	// FEATURES: the centre chunk's biome features, stage by stage, each with its own seeded Random.
	public void func_202092_b(WorldGenRegion region) {
		int cx = region.func_201679_a(), cz = region.func_201680_b(), index = 0;
		Biome biome = region.func_212866_a_(cx, cz).func_225549_i_().func_225526_b_(cx << 2, 0, cz << 2);
		// The game seeds features by position, index and stage through SharedSeedRandom. This mix
		// differs, so placements do not match the game's.
		long decorationSeed = seed ^ cx * 341873128712L ^ cz * 132897987541L;
		for (GenerationStage.Decoration stage : GenerationStage.Decoration.values())
			for (ConfiguredFeature<?, ?> feature : biome.func_203607_a(stage))
				feature.func_222734_a(region, this, new Random(decorationSeed + index++), new BlockPos(cx << 4, 0, cz << 4));
	}
}
