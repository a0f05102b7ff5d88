// Stand-in for Minecraft 1.15.2: the generation statuses as the game's (order, parents, task ranges), with their steps.
package net.minecraft.world.chunk;

import java.util.*;
import net.minecraft.world.biome.BiomeContainer;
import net.minecraft.world.gen.*;
import net.minecraft.world.server.ServerWorld;

public class ChunkStatus {
	private static final List<ChunkStatus> ALL = new ArrayList<>();

	// NOISE also makes the surface; no structures or caves.
	public static final ChunkStatus field_223226_a_ = new ChunkStatus("empty", -1, null);
	/**
	 * Steps with a null worker only mark the chunk with their status here; in the game, structure
	 * starts, surface and carvers place things in the chunk.
	 */
	public static final ChunkStatus field_222606_b = new ChunkStatus("structure_starts", 0, null);
	public static final ChunkStatus field_222607_c = new ChunkStatus("structure_references", 8, null);
	public static final ChunkStatus field_222608_d = new ChunkStatus("biomes", 0,
			(w, g, r, c) -> ((ChunkPrimer) c).func_225548_a_(new BiomeContainer(c.func_76632_l())));
	public static final ChunkStatus field_222609_e = new ChunkStatus("noise", 8, (w, g, r, c) -> g.func_222537_b(w, c));
	public static final ChunkStatus field_222610_f = new ChunkStatus("surface", 0, null);
	public static final ChunkStatus field_222611_g = new ChunkStatus("carvers", 0, null);
	public static final ChunkStatus field_222612_h = new ChunkStatus("liquid_carvers", 0, null);
	public static final ChunkStatus field_222613_i = new ChunkStatus("features", 8, (w, g, r, c) -> g.func_202092_b(new WorldGenRegion(w, r)));
	/**
	 * Only hands the chunk the light manager and marks it lit, with no light computed; the game's
	 * light step runs the light engine over the chunk.
	 */
	public static final ChunkStatus field_222614_j = new ChunkStatus("light", 1, (w, g, r, c) -> {
		((ChunkPrimer) c).func_217306_a(w.func_72863_F().func_212863_j_());
		c.func_217305_b(true);
	});
	public static final ChunkStatus field_222615_k = new ChunkStatus("spawn", 0, null);
	public static final ChunkStatus field_222616_l = new ChunkStatus("heightmaps", 0, null);
	public static final ChunkStatus field_222617_m = new ChunkStatus("full", 0, null);

	private final String name;
	private final int index, taskRange;
	private final ChunkStatus parent;
	private final IGenerationWorker worker;

	private ChunkStatus(String name, int taskRange, IGenerationWorker worker) {
		this.name = name;
		this.index = ALL.size();
		this.parent = index == 0 ? this : ALL.get(index - 1);
		this.taskRange = taskRange;
		this.worker = worker;
		ALL.add(this);
	}

	// Does this step on the centre chunk of region (index size/2; the rest are its neighbours); FULL makes the Chunk.
	public IChunk func_223198_a(ServerWorld world, ChunkGenerator<?> generator, List<IChunk> region) {
		IChunk chunk = region.get(region.size() / 2);
		if (chunk instanceof Chunk)
			return chunk;
		if (worker != null)
			worker.doWork(world, generator, region, chunk);
		if (this == field_222617_m)
			return new Chunk(world, (ChunkPrimer) chunk);
		if (!chunk.func_201589_g().func_209003_a(this))
			((ChunkPrimer) chunk).func_201574_a(this);
		return chunk;
	}

	public static List<ChunkStatus> func_222582_a() { return ALL; }

	public static ChunkStatus func_222581_a(int distance) {
		return distance < 1 ? field_222617_m : distance == 1 ? field_222613_i : distance == 2 ? field_222612_h : distance < 11 ? field_222606_b : field_223226_a_;
	}

	public static int func_222600_b() { return 11; }

	public static int func_222599_a(ChunkStatus status) {
		int distance = 10;
		while (distance > 0 && !func_222581_a(distance).func_209003_a(status))
			distance--;
		return distance;
	}

	public static ChunkStatus func_222591_a(String name) {
		return ALL.stream().filter(s -> s.name.equals(name)).findFirst().orElse(field_223226_a_);
	}

	public int func_222584_c() { return index; }

	public ChunkStatus func_222593_e() { return parent; }

	public int func_202128_c() { return taskRange; }

	public String func_222596_d() { return name; }

	public Type func_202129_d() { return this == field_222617_m ? Type.LEVELCHUNK : Type.PROTOCHUNK; }

	public boolean func_209003_a(ChunkStatus status) { return index >= status.index; }

	public enum Type {
		PROTOCHUNK, LEVELCHUNK
	}

	interface IGenerationWorker {
		void doWork(ServerWorld world, ChunkGenerator<?> generator, List<IChunk> region, IChunk chunk);
	}
}
