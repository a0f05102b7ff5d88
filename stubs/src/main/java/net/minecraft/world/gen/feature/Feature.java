// Stand-in for Minecraft 1.15.2: a feature placing blocks at the FEATURES step, and the stand-in's two.
package net.minecraft.world.gen.feature;

import java.util.Random;
import net.minecraft.block.Blocks;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IWorld;
import net.minecraft.world.gen.*;
import net.minecraftforge.registries.ForgeRegistryEntry;

// Each places only inside the chunk whose lowest corner is pos, so that chunk alone is enough.
public abstract class Feature<FC extends IFeatureConfig> extends ForgeRegistryEntry<Feature<?>> {
	/**
	 * Ignores its config and always fills with water, staying inside the chunk; the game's lake
	 * takes its block from the config.
	 */
	public static final Feature<IFeatureConfig> LAKE = new Feature<IFeatureConfig>("lake") {
		public boolean func_212245_a(IWorld world, ChunkGenerator<?> generator, Random rand, BlockPos pos, IFeatureConfig config) {
			int x = 4 + rand.nextInt(8), z = 4 + rand.nextInt(8);
			BlockPos at = pos.func_177982_a(x, world.func_201676_a(Heightmap.Type.OCEAN_FLOOR_WG, pos.func_177958_n() + x, pos.func_177952_p() + z) - 1, z);
			if (rand.nextInt(4) != 0 || !world.func_180495_p(at.func_177982_a(0, 1, 0)).func_196958_f())
				return false;
			for (int dx = -3; dx <= 3; dx++)
				for (int dz = -3; dz <= 3; dz++)
					for (int dy = -1; dy <= 2 && dx * dx + dz * dz <= 9; dy++)
						if (dy >= 0 || dx * dx + dz * dz <= 4)
							world.func_180501_a(at.func_177982_a(dx, dy, dz), (dy > 0 ? Blocks.field_150350_a : Blocks.field_150355_j).func_176223_P(), 2);
			return true;
		}
	};

	// 2 gold veins below y 32, 8 iron veins below y 60: random walks replacing stone.
	public static final Feature<IFeatureConfig> ORE = new Feature<IFeatureConfig>("ore") {
		// The config is ignored, and the ore kinds, vein counts and heights are fixed; the game's
		// ore feature takes its block and vein size from the config and places one vein per call.
		public boolean func_212245_a(IWorld world, ChunkGenerator<?> generator, Random rand, BlockPos pos, IFeatureConfig config) {
			boolean placed = false;
			for (int vein = 0; vein < 10; vein++) {
				int x = rand.nextInt(16), y = 1 + rand.nextInt(vein < 2 ? 32 : 60), z = rand.nextInt(16);
				for (int i = 0; i < 8; i++, x = (x + rand.nextInt(3) + 15) & 15, y = Math.max(1, y + rand.nextInt(3) - 1), z = (z + rand.nextInt(3) + 15) & 15)
					if (world.func_180495_p(pos.func_177982_a(x, y, z)).func_177230_c() == Blocks.field_150348_b)
						placed |= world.func_180501_a(pos.func_177982_a(x, y, z), (vein < 2 ? Blocks.field_150352_o : Blocks.field_150366_p).func_176223_P(), 2);
			}
			return placed;
		}
	};

	protected Feature(String name) { setRegistryName(new ResourceLocation(name)); }

	public ConfiguredFeature<FC, ?> func_225566_b_(FC config) { return new ConfiguredFeature<>(this, config); }

	public abstract boolean func_212245_a(IWorld world, ChunkGenerator<?> generator, Random rand, BlockPos pos, FC config);
}
