// Stand-in for Minecraft 1.15.2: small math helpers.
package net.minecraft.util.math;

public class MathHelper {
	public static int func_76125_a(int num, int min, int max) { return num < min ? min : Math.min(num, max); }
}
