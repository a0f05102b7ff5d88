// Stand-in for Minecraft 1.15.2: a full chunk, loaded in a world.
package net.minecraft.world.chunk;

import java.util.Map;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.lighting.WorldLightManager;

public class Chunk extends ChunkPrimer {
	private final World world;

	public Chunk(World world, ChunkPrimer primer) {
		super(primer);
		this.world = world;
	}

	public ChunkStatus func_201589_g() { return ChunkStatus.field_222617_m; }

	public WorldLightManager func_217307_e() { return world.func_72863_F().func_212863_j_(); }

	public Map<BlockPos, TileEntity> func_177434_r() { return tileEntities; }
}
