// Stand-in for Minecraft 1.15.2: 16x16x16 blocks, as palette indices (one byte each).
package net.minecraft.world.chunk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import net.minecraft.block.*;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class ChunkSection {
	private final List<BlockState> palette = new CopyOnWriteArrayList<>();
	private final byte[] data;

	public ChunkSection() {
		data = new byte[4096];
		palette.add(Blocks.field_150350_a.func_176223_P());
	}

	// Stand-in NBT: {Palette: "name,...", BlockStates: palette index bytes}.
	public ChunkSection(CompoundNBT nbt) {
		// Here the palette is one comma-joined name string and each block takes one byte; the
		// game's section NBT holds a list of state compounds and packed longs.
		data = nbt.func_74770_j("BlockStates");
		for (String name : nbt.func_74779_i("Palette").split(","))
			palette.add(ForgeRegistries.BLOCKS.getValue(new ResourceLocation(name)).func_176223_P());
	}

	public CompoundNBT write() {
		CompoundNBT nbt = new CompoundNBT();
		nbt.func_74778_a("Palette", palette.stream().map(BlockState::toString).collect(Collectors.joining(",")));
		nbt.func_74773_a("BlockStates", data.clone());
		return nbt;
	}

	public BlockState func_177485_a(int x, int y, int z) { return palette.get(data[y << 8 | z << 4 | x] & 255); }

	public synchronized BlockState func_222629_a(int x, int y, int z, BlockState state) {
		int id = palette.indexOf(state), i = y << 8 | z << 4 | x;
		if (id < 0) { id = palette.size(); palette.add(state); }
		BlockState old = palette.get(data[i] & 255);
		data[i] = (byte) id;
		return old;
	}

	/**
	 * True when every index is 0, that is the first palette entry; the game instead counts blocks
	 * that are not air.
	 */
	public boolean func_76663_a() {
		for (byte b : data)
			if (b != 0)
				return false;
		return true;
	}
}
