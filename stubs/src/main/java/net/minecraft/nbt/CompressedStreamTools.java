// Stand-in for Minecraft 1.15.2: binary NBT of a root compound.
package net.minecraft.nbt;

import java.io.*;
import java.util.zip.*;

public class CompressedStreamTools {
	public static CompoundNBT func_74796_a(InputStream is) throws IOException {
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(is)))) {
			return func_74794_a(in);
		}
	}

	public static void func_74799_a(CompoundNBT nbt, OutputStream os) throws IOException {
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(os)))) {
			func_74800_a(nbt, out);
		}
	}

	public static CompoundNBT func_74794_a(DataInput in) throws IOException {
		if (in.readByte() != 10)
			throw new IOException("Root tag must be a named compound tag");
		in.readUTF();
		return (CompoundNBT) INBT.read((byte) 10, in);
	}

	public static void func_74800_a(CompoundNBT nbt, DataOutput out) throws IOException {
		out.writeByte(10);
		out.writeUTF("");
		nbt.func_74734_a(out);
	}
}
