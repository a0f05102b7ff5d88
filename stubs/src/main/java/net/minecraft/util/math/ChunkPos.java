// Stand-in for Minecraft 1.15.2: a chunk position.
package net.minecraft.util.math;

public class ChunkPos {
	public final int field_77276_a, field_77275_b;

	public ChunkPos(int x, int z) { field_77276_a = x; field_77275_b = z; }
	public ChunkPos(BlockPos pos) { this(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4); }
	public ChunkPos(long packed) { this(func_212578_a(packed), func_212579_b(packed)); }
	public long func_201841_a() { return func_77272_a(field_77276_a, field_77275_b); }
	public static long func_77272_a(int x, int z) { return x & 0xFFFFFFFFL | (long) z << 32; }
	public static int func_212578_a(long packed) { return (int) packed; }
	public static int func_212579_b(long packed) { return (int) (packed >>> 32); }
	public boolean equals(Object o) { return o instanceof ChunkPos && ((ChunkPos) o).func_201841_a() == func_201841_a(); }
	/**
	 * Unlike Minecraft, which mixes x and z with constants, this hashes the packed long.
	 */
	public int hashCode() { return Long.hashCode(func_201841_a()); }
	public String toString() { return "[" + field_77276_a + ", " + field_77275_b + "]"; }
}
