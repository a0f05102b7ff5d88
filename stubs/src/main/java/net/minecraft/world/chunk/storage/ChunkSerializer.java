// Stand-in for Minecraft 1.15.2: a chunk to and from its region file NBT.
package net.minecraft.world.chunk.storage;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.palette.UpgradeData;
import net.minecraft.world.biome.BiomeContainer;
import net.minecraft.world.chunk.*;
import net.minecraft.world.server.ServerWorld;

public class ChunkSerializer {
	public static CompoundNBT func_222656_a(ServerWorld world, IChunk chunk) {
		CompoundNBT level = new CompoundNBT(), root = new CompoundNBT();
		level.func_74768_a("xPos", chunk.func_76632_l().field_77276_a);
		level.func_74768_a("zPos", chunk.func_76632_l().field_77275_b);
		level.func_74772_a("LastUpdate", world.func_82737_E());
		level.func_74772_a("InhabitedTime", chunk.func_177416_w());
		level.func_74778_a("Status", chunk.func_201589_g().func_222596_d());
		// Sections go in a compound keyed by their index as text, and biomes, heightmaps, entities
		// and light are not written; the game writes a list of section compounds each with a Y
		// byte, plus those.
		CompoundNBT sections = new CompoundNBT();
		for (int y = 0; y < 16; y++)
			if (chunk.func_76587_i()[y] != null && !chunk.func_76587_i()[y].func_76663_a())
				sections.func_218657_a("" + y, chunk.func_76587_i()[y].write());
		level.func_218657_a("Sections", sections);
		root.func_218657_a("Level", level);
		return root;
	}

	public static IChunk func_222658_a(ServerWorld world, ChunkPos pos, CompoundNBT nbt) {
		CompoundNBT level = nbt.func_74775_l("Level");
		ChunkStatus status = ChunkStatus.func_222591_a(level.func_74779_i("Status"));
		ChunkPrimer primer = new ChunkPrimer(pos, UpgradeData.field_196994_a);
		if (status.func_209003_a(ChunkStatus.field_222608_d))
			primer.func_225548_a_(new BiomeContainer(pos));
		CompoundNBT sections = level.func_74775_l("Sections");
		for (int y = 0; y < 16; y++)
			if (sections.func_74764_b("" + y))
				primer.func_76587_i()[y] = new ChunkSection(sections.func_74775_l("" + y));
		primer.func_201574_a(status);
		primer.func_177415_c(level.func_74763_f("InhabitedTime"));
		primer.func_217305_b(status.func_209003_a(ChunkStatus.field_222614_j));
		primer.func_217306_a(world.func_72863_F().func_212863_j_());
		primer.func_177427_f(false);
		return status == ChunkStatus.field_222617_m ? new Chunk(world, primer) : primer;
	}

	public static ChunkStatus.Type func_222651_a(CompoundNBT nbt) {
		return ChunkStatus.func_222591_a(nbt.func_74775_l("Level").func_74779_i("Status")).func_202129_d();
	}
}
