// Stand-in for Minecraft 1.15.2: a position, each coordinate absolute or relative.
package net.minecraft.command.arguments;

import net.minecraft.command.CommandSource;
import net.minecraft.util.math.*;

public class LocationInput implements ILocationArgument {
	private final boolean[] relative;
	private final double[] value;

	public LocationInput(boolean[] relative, double[] value) { this.relative = relative; this.value = value; }
	/**
	 * Returns the source's rotation as is; Minecraft applies the parsed values to it.
	 */
	public Vec2f func_197282_b(CommandSource source) { return source.func_201004_i(); }
	public boolean func_200380_a() { return relative[0]; }
	public boolean func_200381_b() { return relative[1]; }
	public boolean func_200382_c() { return relative[2]; }

	public Vec3d func_197281_a(CommandSource source) {
		Vec3d pos = source.func_197036_d();
		return new Vec3d(value[0] + (relative[0] ? pos.field_72450_a : 0), value[1] + (relative[1] ? pos.field_72448_b : 0), value[2] + (relative[2] ? pos.field_72449_c : 0));
	}
}
