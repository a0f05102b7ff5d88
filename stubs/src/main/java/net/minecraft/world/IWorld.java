// Stand-in for Minecraft 1.15.2: a world that features can read and write.
package net.minecraft.world;

import net.minecraft.block.BlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.gen.Heightmap;

public interface IWorld {
	BlockState func_180495_p(BlockPos pos);

	boolean func_180501_a(BlockPos pos, BlockState state, int flags);

	default int func_201676_a(Heightmap.Type type, int x, int z) {
		int y = 255;
		while (y >= 0 && !type.func_222684_d().test(func_180495_p(new BlockPos(x, y, z))))
			y--;
		return y + 1;
	}
}
