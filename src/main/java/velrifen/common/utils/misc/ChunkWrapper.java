/*
 * Presents an already built Chunk through the ChunkPrimer interface, so code that expects a primer
 * reads and writes the live chunk instead of a separate buffer. Almost every override forwards its
 * call to the wrapped chunk, and heightmap calls first map the two worldgen types onto the ones
 * the chunk keeps. A few calls stop here instead: the status setter, func_201594_d and the light
 * manager setter do nothing, the two tick lists are fresh objects on each call, and func_201632_q
 * always yields an empty map.
 */
package velrifen.common.utils.misc;

import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.objects.Object2ObjectMaps;
import it.unimi.dsi.fastutil.shorts.ShortList;

import java.util.BitSet;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.fluid.Fluid;
import net.minecraft.fluid.Fluids;
import net.minecraft.fluid.IFluidState;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.palette.UpgradeData;
import net.minecraft.world.biome.BiomeContainer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.chunk.ChunkPrimerTickList;
import net.minecraft.world.chunk.ChunkSection;
import net.minecraft.world.chunk.ChunkStatus;
import net.minecraft.world.gen.GenerationStage;
import net.minecraft.world.gen.Heightmap;
import net.minecraft.world.gen.feature.structure.StructureStart;
import net.minecraft.world.lighting.WorldLightManager;

public class ChunkWrapper extends ChunkPrimer
{

	/**
	 * The chunk that the delegating overrides reach; it is set once in the constructor.
	 */
	Chunk chunk;

	public ChunkWrapper(Chunk chunk)
	{
		// The superclass is given the wrapped chunk's position and UpgradeData.field_196994_a, so
		// the inherited state starts at the same ChunkPos that the overrides report.
		super(chunk.func_76632_l(), UpgradeData.field_196994_a);
		this.chunk = chunk;
	}

	@Override
	public BlockState func_180495_p(BlockPos pos)
	{
		return chunk.func_180495_p(pos);
	}

	@Override
	public IFluidState func_204610_c(BlockPos pos)
	{
		return chunk.func_204610_c(pos);
	}

	@Override
	public Stream<BlockPos> func_217304_m()
	{
		return chunk.func_217304_m();
	}

	@Override
	public BlockState func_177436_a(BlockPos pos, BlockState state, boolean isMoving)
	{
		BlockState oldState = chunk.func_177436_a(pos, state, isMoving);
		// Once the wrapped chunk has taken the new state, the position is passed to that chunk's
		// light manager; the previous state reported by the chunk is still what the caller gets
		// back.
		chunk.func_217307_e().func_215568_a(pos);
		return oldState;
	}

	@Override
	public void func_177426_a(BlockPos pos, TileEntity tileEntityIn)
	{
		chunk.func_177426_a(pos, tileEntityIn);
	}

	@Override
	public Set<BlockPos> func_203066_o()
	{
		return chunk.func_203066_o();
	}

	@Override
	public TileEntity func_175625_s(BlockPos pos)
	{
		return chunk.func_175625_s(pos);
	}

	@Override
	public Map<BlockPos, TileEntity> func_201627_k()
	{
		// Answers from chunk.func_177434_r(), a differently named method on the wrapped chunk, so
		// callers of this name see the chunk's own tile entity map.
		return chunk.func_177434_r();
	}

	@Override
	public void func_76612_a(Entity entityIn)
	{
		chunk.func_76612_a(entityIn);
	}

	@Override
	public void func_177427_f(boolean modified)
	{
		chunk.func_177427_f(modified);
	}

	@Override
	public boolean func_201593_f()
	{
		return chunk.func_201593_f();
	}

	@Override
	public ChunkStatus func_201589_g()
	{
		return chunk.func_201589_g();
	}

	// The status always comes from the wrapped chunk, so changes are ignored
	@Override
	public void func_201574_a(ChunkStatus status)
	{
	}

	@Override
	public ChunkSection[] func_76587_i()
	{
		return chunk.func_76587_i();
	}

	@Override
	public WorldLightManager func_217307_e()
	{
		return chunk.func_217307_e();
	}

	@Override
	public void func_201607_a(Heightmap.Type type, long[] data)
	{
		// Heightmap writes and both reads go through convertHeight first, so a caller naming
		// OCEAN_FLOOR_WG reaches the chunk's OCEAN_FLOOR map.
		chunk.func_201607_a(this.convertHeight(type), data);
	}

	@Override
	public Heightmap func_217303_b(Heightmap.Type type)
	{
		return chunk.func_217303_b(convertHeight(type));
	}

	@Override
	public int func_201576_a(Heightmap.Type heightmapType, int x, int z)
	{
		return chunk.func_201576_a(convertHeight(heightmapType), x, z);
	}

	// Maps worldgen heightmap types to the ones a finished chunk keeps
	private Heightmap.Type convertHeight(Heightmap.Type type)
	{
		// Only the two _WG types are remapped; every other type, such as MOTION_BLOCKING, passes
		// through unchanged.
		switch (type)
		{
			case WORLD_SURFACE_WG:
				return Heightmap.Type.WORLD_SURFACE;
			case OCEAN_FLOOR_WG:
				return Heightmap.Type.OCEAN_FLOOR;
			default:
				return type;
		}
	}

	@Override
	public ChunkPos func_76632_l()
	{
		return chunk.func_76632_l();
	}

	@Override
	public void func_177432_b(long saveTime)
	{
		chunk.func_177432_b(saveTime);
	}

	@Override
	public StructureStart func_201585_a(String stucture)
	{
		return chunk.func_201585_a(stucture);
	}

	@Override
	public void func_201584_a(String structureIn, StructureStart structureStartIn)
	{
		chunk.func_201584_a(structureIn, structureStartIn);
	}

	@Override
	public Map<String, StructureStart> func_201609_c()
	{
		return chunk.func_201609_c();
	}

	@Override
	public void func_201612_a(Map<String, StructureStart> structureStartsIn)
	{
		chunk.func_201612_a(structureStartsIn);
	}

	@Override
	public LongSet func_201578_b(String structureIn)
	{
		return chunk.func_201578_b(structureIn);
	}

	@Override
	public void func_201583_a(String strucutre, long reference)
	{
		chunk.func_201583_a(strucutre, reference);
	}

	@Override
	public Map<String, LongSet> func_201604_d()
	{
		return chunk.func_201604_d();
	}

	@Override
	public void func_201606_b(Map<String, LongSet> structureReferences)
	{
		chunk.func_201606_b(structureReferences);
	}

	/**
	 * The position is dropped here and nothing is forwarded to the wrapped chunk.
	 */
	@Override
	public void func_201594_d(BlockPos pos)
	{
	}

	@Override
	public ShortList[] func_201614_D()
	{
		return chunk.func_201614_D();
	}

	@Override
	public void func_201636_b(short packedPosition, int index)
	{
		chunk.func_201636_b(packedPosition, index);
	}

	@Override
	public ChunkPrimerTickList<Block> func_205218_i_()
	{
		// A new list is built on each call and kept in no field, so entries added to one returned
		// list are not seen by a later call; the predicate matches blocks whose default state
		// passes func_196958_f.
		return new ChunkPrimerTickList<>(block -> block.func_176223_P().func_196958_f(), this.func_76632_l());
	}

	@Override
	public ChunkPrimerTickList<Fluid> func_212247_j()
	{
		// Same pattern as the block list, with the predicate matching only Fluids.field_204541_a.
		return new ChunkPrimerTickList<>(fluid -> fluid == Fluids.field_204541_a, this.func_76632_l());
	}

	@Override
	public UpgradeData func_196966_y()
	{
		return chunk.func_196966_y();
	}

	@Override
	public void func_177415_c(long newInhabitedTime)
	{
		chunk.func_177415_c(newInhabitedTime);
	}

	@Override
	public long func_177416_w()
	{
		return chunk.func_177416_w();
	}

	@Override
	public void func_201591_a(CompoundNBT nbt)
	{
		chunk.func_201591_a(nbt);
	}

	@Override
	public Map<BlockPos, CompoundNBT> func_201632_q()
	{
		// Returns an empty map no matter what the wrapped chunk holds.
		return Object2ObjectMaps.emptyMap();
	}

	@Override
	public CompoundNBT func_201579_g(BlockPos pos)
	{
		return chunk.func_201579_g(pos);
	}

	@Override
	public void func_177425_e(BlockPos pos)
	{
		chunk.func_177425_e(pos);
	}

	/**
	 * A supplied light manager is discarded; func_217307_e keeps returning the wrapped chunk's
	 * own.
	 */
	@Override
	public void func_217306_a(WorldLightManager lightManager)
	{
	}

	@Override
	public boolean func_217310_r()
	{
		return chunk.func_217310_r();
	}

	@Override
	public void func_217305_b(boolean value)
	{
		chunk.func_217305_b(value);
	}

	@Override
	public BiomeContainer func_225549_i_()
	{
		return chunk.func_225549_i_();
	}

	@Override
	public Collection<Map.Entry<Heightmap.Type, Heightmap>> func_217311_f()
	{
		return chunk.func_217311_f();
	}

	@Override
	public ChunkSection func_217332_a(int index)
	{
		// Indexes the chunk's section array directly with no bounds check, so an index below zero
		// or past the array length throws ArrayIndexOutOfBoundsException.
		return chunk.func_76587_i()[index];
	}

	@Override
	public BitSet func_205749_a(GenerationStage.Carving type)
	{
		return chunk.func_205749_a(type);
	}
}
