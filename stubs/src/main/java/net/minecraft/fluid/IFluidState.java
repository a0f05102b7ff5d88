// Stand-in for Minecraft 1.15.2: the fluid held at a position.
package net.minecraft.fluid;

public interface IFluidState {
	Fluid func_206886_c();

	default boolean func_206888_e() { return func_206886_c() == Fluids.field_204541_a; }
}
