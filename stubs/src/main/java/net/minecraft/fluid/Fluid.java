// Stand-in for Minecraft 1.15.2: a fluid type.
package net.minecraft.fluid;

import net.minecraftforge.registries.ForgeRegistryEntry;

public abstract class Fluid extends ForgeRegistryEntry<Fluid> {
	private final IFluidState defaultState = () -> this;

	public IFluidState func_207188_f() { return defaultState; }
}
