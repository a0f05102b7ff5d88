// Stand-in for Minecraft 1.15.2: the biomes of a chunk (here one, hashed from its 8x8-chunk area).
package net.minecraft.world.biome;

import net.minecraft.util.math.ChunkPos;

public class BiomeContainer {
	private final Biome biome;

	public BiomeContainer(ChunkPos pos) {
		Biome[] choices = {Biomes.field_76772_c, Biomes.field_76767_f, Biomes.field_76769_d};
		biome = choices[Math.floorMod((pos.field_77276_a >> 3) * 73856093 ^ (pos.field_77275_b >> 3) * 19349663, 3)];
	}

	public Biome func_225526_b_(int x, int y, int z) { return biome; }
}
