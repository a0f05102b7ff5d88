// Stand-in for Minecraft 1.15.2: a biome with its surface blocks and its features by decoration stage.
package net.minecraft.world.biome;

import java.util.*;
import net.minecraft.block.BlockState;
import net.minecraft.world.gen.GenerationStage.Decoration;
import net.minecraft.world.gen.feature.ConfiguredFeature;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class Biome extends ForgeRegistryEntry<Biome> {
	public final BlockState top, filler;
	private final Map<Decoration, List<ConfiguredFeature<?, ?>>> features = new EnumMap<>(Decoration.class);

	public Biome(BlockState top, BlockState filler) { this.top = top; this.filler = filler; }

	public List<ConfiguredFeature<?, ?>> func_203607_a(Decoration stage) { return features.computeIfAbsent(stage, s -> new ArrayList<>()); }

}
