// Stand-in for Minecraft 1.15.2: the blocks the stand-in world generates.
package net.minecraft.block;

import net.minecraft.fluid.Fluids;
import net.minecraft.util.ResourceLocation;

/**
 * Holds only nine blocks, where Minecraft's Blocks holds every block of the game.
 */
public class Blocks {
	public static final Block field_150350_a = register("air");
	public static final Block field_150348_b = register("stone");
	public static final Block field_196658_i = register("grass_block");
	public static final Block field_150346_d = register("dirt");
	public static final Block field_150357_h = register("bedrock");
	public static final Block field_150355_j = new Block(Fluids.field_204546_a).setRegistryName(new ResourceLocation("water"));
	public static final Block field_150354_m = register("sand");
	public static final Block field_150352_o = register("gold_ore");
	public static final Block field_150366_p = register("iron_ore");

	private static Block register(String name) { return new Block(Fluids.field_204541_a).setRegistryName(new ResourceLocation(name)); }
}
