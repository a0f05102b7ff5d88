// Stand-in for Minecraft 1.15.2: a proto chunk (being generated); here Chunk extends it to share its state.
package net.minecraft.world.chunk;

import it.unimi.dsi.fastutil.longs.*;
import it.unimi.dsi.fastutil.shorts.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import net.minecraft.block.*;
import net.minecraft.entity.Entity;
import net.minecraft.fluid.*;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.*;
import net.minecraft.util.palette.UpgradeData;
import net.minecraft.world.biome.BiomeContainer;
import net.minecraft.world.gen.*;
import net.minecraft.world.gen.feature.structure.StructureStart;
import net.minecraft.world.lighting.WorldLightManager;

public class ChunkPrimer implements IChunk {
	protected final ChunkPos pos;
	protected ChunkSection[] sections = new ChunkSection[16];
	protected final Map<Heightmap.Type, Heightmap> heightmaps = Collections.synchronizedMap(new EnumMap<>(Heightmap.Type.class));
	protected Map<BlockPos, TileEntity> tileEntities = new ConcurrentHashMap<>();
	protected Map<BlockPos, CompoundNBT> deferredTileEntities = new HashMap<>();
	protected List<Entity> entities = new ArrayList<>();
	protected Map<String, StructureStart> structureStarts = new HashMap<>();
	protected Map<String, LongSet> structureReferences = new HashMap<>();
	protected ShortList[] packedPositions = new ShortList[16];
	protected BiomeContainer biomes;
	protected volatile long inhabitedTime, lastSaveTime;
	protected volatile boolean modified, light;
	private volatile ChunkStatus status = ChunkStatus.field_223226_a_;
	private volatile WorldLightManager lightManager;

	/**
	 * upgradeData is dropped; func_196966_y always gives the empty one, where Minecraft keeps what
	 * was passed.
	 */
	public ChunkPrimer(ChunkPos pos, UpgradeData upgradeData) { this.pos = pos; }

	protected ChunkPrimer(ChunkPrimer from) {
		this(from.pos, null);
		sections = from.sections;
		tileEntities = from.tileEntities;
		deferredTileEntities = from.deferredTileEntities;
		entities = from.entities;
		structureStarts = from.structureStarts;
		structureReferences = from.structureReferences;
		packedPositions = from.packedPositions;
		biomes = from.biomes;
		inhabitedTime = from.inhabitedTime;
		modified = from.modified;
		light = from.light;
	}

	public ChunkStatus func_201589_g() { return status; }

	public void func_201574_a(ChunkStatus status) { this.status = status; modified = true; }

	public WorldLightManager func_217307_e() { return lightManager; }

	public void func_217306_a(WorldLightManager lightManager) { this.lightManager = lightManager; }

	public void func_225548_a_(BiomeContainer biomes) { this.biomes = biomes; }

	public Map<BlockPos, TileEntity> func_201627_k() { return tileEntities; }

	public Map<BlockPos, CompoundNBT> func_201632_q() { return deferredTileEntities; }

	public synchronized ChunkSection func_217332_a(int index) {
		ChunkSection[] sections = func_76587_i();
		return sections[index] != null ? sections[index] : (sections[index] = new ChunkSection());
	}

	public ChunkPos func_76632_l() { return pos; }

	public BlockState func_180495_p(BlockPos pos) {
		int y = pos.func_177956_o();
		// Heights outside 0-255 read as plain air here; Minecraft's ChunkPrimer gives void air.
		ChunkSection s = y < 0 || y > 255 ? null : func_76587_i()[y >> 4];
		return s == null ? Blocks.field_150350_a.func_176223_P() : s.func_177485_a(pos.func_177958_n() & 15, y & 15, pos.func_177952_p() & 15);
	}

	public IFluidState func_204610_c(BlockPos pos) { return func_180495_p(pos).func_204520_s(); }

	public BlockState func_177436_a(BlockPos pos, BlockState state, boolean isMoving) {
		int x = pos.func_177958_n() & 15, y = pos.func_177956_o(), z = pos.func_177952_p() & 15;
		// Out-of-height writes and air into an empty section give null here; Minecraft's
		// ChunkPrimer returns void air and the given state, and records light sources.
		if (y < 0 || y > 255 || state.func_196958_f() && func_76587_i()[y >> 4] == null)
			return null;
		BlockState old = func_217332_a(y >> 4).func_222629_a(x, y & 15, z, state);
		if (old == state)
			return null;
		heightmaps.values().forEach(h -> h.func_202271_a(x, y, z, state));
		modified = true;
		return old;
	}

	/**
	 * Always empty here; Minecraft streams the light-emitting positions recorded as blocks were
	 * set.
	 */
	public Stream<BlockPos> func_217304_m() { return Stream.empty(); }

	public void func_177426_a(BlockPos pos, TileEntity tileEntity) { tileEntities.put(pos, tileEntity); }

	public Set<BlockPos> func_203066_o() {
		Set<BlockPos> set = new HashSet<>(deferredTileEntities.keySet());
		set.addAll(tileEntities.keySet());
		return set;
	}

	public TileEntity func_175625_s(BlockPos pos) { return tileEntities.get(pos); }

	public void func_177425_e(BlockPos pos) { tileEntities.remove(pos); deferredTileEntities.remove(pos); }

	public void func_201591_a(CompoundNBT nbt) {
		deferredTileEntities.put(new BlockPos(nbt.func_74762_e("x"), nbt.func_74762_e("y"), nbt.func_74762_e("z")), nbt);
	}

	public CompoundNBT func_201579_g(BlockPos pos) { return deferredTileEntities.get(pos); }

	/**
	 * The entity object is kept; Minecraft's ChunkPrimer stores the entity's saved NBT instead.
	 */
	public void func_76612_a(Entity entity) { entities.add(entity); }

	public void func_177427_f(boolean modified) { this.modified = modified; }

	public boolean func_201593_f() { return modified; }

	public ChunkSection[] func_76587_i() { return sections; }

	public Collection<Map.Entry<Heightmap.Type, Heightmap>> func_217311_f() { return new ArrayList<>(heightmaps.entrySet()); }

	// Rebuilt from the blocks the heights were taken from.
	public void func_201607_a(Heightmap.Type type, long[] data) { heightmaps.put(type, new Heightmap(this, type)); }

	public Heightmap func_217303_b(Heightmap.Type type) { return heightmaps.computeIfAbsent(type, t -> new Heightmap(this, t)); }

	public int func_201576_a(Heightmap.Type type, int x, int z) { return func_217303_b(type).func_202270_a(x & 15, z & 15) - 1; }

	public void func_177432_b(long time) { lastSaveTime = time; }

	public StructureStart func_201585_a(String name) { return structureStarts.get(name); }

	public void func_201584_a(String name, StructureStart start) { structureStarts.put(name, start); }

	public Map<String, StructureStart> func_201609_c() { return structureStarts; }

	public void func_201612_a(Map<String, StructureStart> starts) { structureStarts = new HashMap<>(starts); }

	public LongSet func_201578_b(String name) { return structureReferences.computeIfAbsent(name, k -> new LongOpenHashSet()); }

	public void func_201583_a(String name, long reference) { func_201578_b(name).add(reference); }

	public Map<String, LongSet> func_201604_d() { return structureReferences; }

	public void func_201606_b(Map<String, LongSet> references) { structureReferences = new HashMap<>(references); }

	public void func_201594_d(BlockPos pos) {
		int y = pos.func_177956_o();
		func_201636_b((short) (pos.func_177958_n() & 15 | (y & 15) << 4 | (pos.func_177952_p() & 15) << 8), y >> 4);
	}

	public void func_201636_b(short packedPos, int index) {
		ShortList[] lists = func_201614_D();
		(lists[index] == null ? lists[index] = new ShortArrayList() : lists[index]).add(packedPos);
	}

	/**
	 * Minecraft's ChunkPrimer keeps a BitSet per carving type here; only its full Chunk throws
	 * this.
	 */
	public BitSet func_205749_a(GenerationStage.Carving type) { throw new RuntimeException("Meaningless in this context"); }

	public ShortList[] func_201614_D() { return packedPositions; }

	/**
	 * Here and for fluids, a new list on each call; Minecraft returns the chunk's own list each
	 * time.
	 */
	public ChunkPrimerTickList<Block> func_205218_i_() { return new ChunkPrimerTickList<>(b -> b.func_176223_P().func_196958_f(), pos); }

	public ChunkPrimerTickList<Fluid> func_212247_j() { return new ChunkPrimerTickList<>(f -> f == Fluids.field_204541_a, pos); }

	public UpgradeData func_196966_y() { return UpgradeData.field_196994_a; }

	public void func_177415_c(long time) { inhabitedTime = time; }

	public long func_177416_w() { return inhabitedTime; }

	public BiomeContainer func_225549_i_() { return biomes; }

	public boolean func_217310_r() { return light; }

	public void func_217305_b(boolean lit) { light = lit; }
}
