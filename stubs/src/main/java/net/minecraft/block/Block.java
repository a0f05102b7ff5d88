// Stand-in for Minecraft 1.15.2: a block type with its single default state.
package net.minecraft.block;

import net.minecraft.fluid.Fluid;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class Block extends ForgeRegistryEntry<Block> {
	private final BlockState defaultState;

	public Block(Fluid fluid) { defaultState = new BlockState(this, fluid); }

	public BlockState func_176223_P() { return defaultState; }
}
