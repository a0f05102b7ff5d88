// Stand-in for Minecraft 1.15.2: the overworld biomes the stand-in generates.
package net.minecraft.world.biome;

import net.minecraft.block.*;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.gen.GenerationStage.Decoration;
import net.minecraft.world.gen.feature.*;

public class Biomes {
	public static final Biome field_76772_c = biome("plains", Blocks.field_196658_i, Blocks.field_150346_d, true);
	public static final Biome field_76769_d = biome("desert", Blocks.field_150354_m, Blocks.field_150354_m, false);
	public static final Biome field_76767_f = biome("forest", Blocks.field_196658_i, Blocks.field_150346_d, true);

	private static Biome biome(String name, Block top, Block filler, boolean lakes) {
		Biome biome = new Biome(top.func_176223_P(), filler.func_176223_P()).setRegistryName(new ResourceLocation(name));
		if (lakes)
			biome.func_203607_a(Decoration.LOCAL_MODIFICATIONS).add(Feature.LAKE.func_225566_b_(IFeatureConfig.field_202429_e));
		biome.func_203607_a(Decoration.UNDERGROUND_ORES).add(Feature.ORE.func_225566_b_(IFeatureConfig.field_202429_e));
		return biome;
	}
}
