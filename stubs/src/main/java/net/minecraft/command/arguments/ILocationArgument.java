// Stand-in for Minecraft 1.15.2: a parsed position.
package net.minecraft.command.arguments;

import net.minecraft.command.CommandSource;
import net.minecraft.util.math.*;

public interface ILocationArgument {
	Vec3d func_197281_a(CommandSource source);
	Vec2f func_197282_b(CommandSource source);
	boolean func_200380_a();
	boolean func_200381_b();
	boolean func_200382_c();
	default BlockPos func_197280_c(CommandSource source) { return new BlockPos(func_197281_a(source)); }
}
