// Stand-in for Minecraft 1.15.2: an NBT tag (no int/long array tags here).
package net.minecraft.nbt;

import java.io.*;

public interface INBT {
	byte func_74732_a();
	void func_74734_a(DataOutput output) throws IOException;

	static INBT read(byte id, DataInput in) throws IOException {
		switch (id) {
		case 1: return new NumberNBT(id, in.readByte());
		case 2: return new NumberNBT(id, in.readShort());
		case 3: return new NumberNBT(id, in.readInt());
		case 4: return new NumberNBT(id, in.readLong());
		case 5: return new NumberNBT(id, in.readFloat());
		case 6: return new NumberNBT(id, in.readDouble());
		case 7:
			byte[] bytes = new byte[in.readInt()];
			in.readFully(bytes);
			return new NumberNBT(id, bytes);
		case 8: return new NumberNBT(id, in.readUTF());
		case 9:
			ListNBT list = new ListNBT();
			byte type = in.readByte();
			for (int i = in.readInt(); i > 0; i--)
				list.add(read(type, in));
			return list;
		case 10:
			CompoundNBT nbt = new CompoundNBT();
			for (byte t; (t = in.readByte()) != 0; )
				nbt.func_218657_a(in.readUTF(), read(t, in));
			return nbt;
		// Ids 0, 11 and 12 throw here; Minecraft reads them as end, int array and long array tags.
		default: throw new IOException("Unsupported NBT tag type " + id);
		}
	}
}
