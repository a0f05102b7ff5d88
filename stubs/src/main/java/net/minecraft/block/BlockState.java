// Stand-in for Minecraft 1.15.2: a block state (the stand-in blocks have no properties).
package net.minecraft.block;

import net.minecraft.fluid.*;

public class BlockState {
	private final Block block;
	private final Fluid fluid;

	BlockState(Block block, Fluid fluid) { this.block = block; this.fluid = fluid; }

	public Block func_177230_c() { return block; }

	public boolean func_196958_f() { return block == Blocks.field_150350_a; }

	public IFluidState func_204520_s() { return fluid.func_207188_f(); }

	public String toString() { return String.valueOf(block.getRegistryName()); }
}
