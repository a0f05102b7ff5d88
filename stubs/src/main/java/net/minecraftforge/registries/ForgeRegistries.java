// Stand-in for Forge: the game registries the stand-in fills (blocks, features, biomes).
package net.minecraftforge.registries;

import java.util.*;
import net.minecraft.block.*;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.biome.*;
import net.minecraft.world.gen.feature.Feature;

public class ForgeRegistries {
	/**
	 * Only these few entries exist here; Forge's registries hold every vanilla and mod entry.
	 */
	public static final IForgeRegistry<Block> BLOCKS = of(Blocks.field_150350_a, Blocks.field_150348_b, Blocks.field_196658_i, Blocks.field_150346_d,
			Blocks.field_150357_h, Blocks.field_150355_j, Blocks.field_150354_m, Blocks.field_150352_o, Blocks.field_150366_p);
	public static final IForgeRegistry<Feature<?>> FEATURES = of(Feature.LAKE, Feature.ORE);
	public static final IForgeRegistry<Biome> BIOMES = of(Biomes.field_76772_c, Biomes.field_76769_d, Biomes.field_76767_f);

	@SafeVarargs
	private static <V extends ForgeRegistryEntry<?>> IForgeRegistry<V> of(V... values) {
		Map<ResourceLocation, V> map = new LinkedHashMap<>();
		for (V value : values)
			map.put(value.getRegistryName(), value);
		return new IForgeRegistry<V>() {
			public Set<ResourceLocation> getKeys() { return Collections.unmodifiableSet(map.keySet()); }

			public V getValue(ResourceLocation key) { return map.get(key); }
		};
	}
}
