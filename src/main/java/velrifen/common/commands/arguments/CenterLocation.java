/*
 * A command location built from two coordinates: x is resolved with the flag true and z with
 * false, and y is always 0. The Vec2f result is the constant field_189974_a, and all three boolean
 * queries return false.
 */
package velrifen.common.commands.arguments;

import net.minecraft.command.CommandSource;
import net.minecraft.command.arguments.ILocationArgument;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec2f;
import net.minecraft.util.math.Vec3d;

/** Its "block" position holds the center's chunk X and Z. */
public class CenterLocation implements ILocationArgument {
	final ICoordinate x;
	final ICoordinate z;

	public CenterLocation(ICoordinate x, ICoordinate z) {
		this.x = x;
		this.z = z;
	}

	public BlockPos func_197280_c(CommandSource source) {
		return new BlockPos(x.getPosition(source, true), 0, z.getPosition(source, false));
	}

	public Vec3d func_197281_a(CommandSource source) {
		// The same two values as doubles.
		return new Vec3d(x.getPosition(source, true), 0, z.getPosition(source, false));
	}

	public Vec2f func_197282_b(CommandSource source) {
		return Vec2f.field_189974_a;
	}

	public boolean func_200380_a() { return false; }

	public boolean func_200381_b() { return false; }

	public boolean func_200382_c() { return false; }
}
