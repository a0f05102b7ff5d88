// Stand-in for Minecraft 1.15.2: an in-memory packet buffer.
package net.minecraft.network;

import java.io.*;
import java.nio.charset.StandardCharsets;
import net.minecraft.nbt.*;
import net.minecraft.util.ResourceLocation;

public class PacketBuffer extends ByteArrayOutputStream {
	private int readerIndex;

	public PacketBuffer() { }
	public PacketBuffer(byte[] bytes) { write(bytes, 0, bytes.length); }
	public byte[] array() { return toByteArray(); }
	public PacketBuffer writeByte(int v) { write(v); return this; }
	public PacketBuffer writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }
	public boolean readBoolean() { return readByte() != 0; }
	public PacketBuffer writeInt(int v) { return write(v, 4); }
	public int readInt() { return (int) read(4); }
	public PacketBuffer writeLong(long v) { return write(v, 8); }
	public long readLong() { return read(8); }
	public PacketBuffer writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }
	public float readFloat() { return Float.intBitsToFloat(readInt()); }
	public PacketBuffer func_192572_a(ResourceLocation id) { return func_180714_a(id.toString()); }
	public ResourceLocation func_192575_l() { return new ResourceLocation(func_150789_c(32767)); }

	public byte readByte() {
		if (readerIndex >= count)
			throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(1) exceeds writerIndex(" + count + ")");
		return buf[readerIndex++];
	}

	private PacketBuffer write(long v, int bytes) {
		for (int i = bytes - 1; i >= 0; i--)
			write((int) (v >> i * 8));
		return this;
	}

	private long read(int bytes) {
		long v = 0;
		for (int i = 0; i < bytes; i++)
			v = v << 8 | readByte() & 0xFF;
		return v;
	}

	/** writeVarInt: 7 bits a byte, high bit set while more follow */
	public PacketBuffer func_150787_b(int v) {
		for (; (v & -128) != 0; v >>>= 7)
			write(v & 127 | 128);
		return writeByte(v);
	}

	/**
	 * Reads any number of bytes here; Minecraft throws once a VarInt runs past five bytes.
	 */
	public int func_150792_a() {
		int v = 0;
		for (int shift = 0; ; shift += 7) {
			byte b = readByte();
			v |= (b & 127) << shift;
			if (b >= 0)
				return v;
		}
	}

	/** writeString: varint byte length, then UTF-8 */
	public PacketBuffer func_180714_a(String s) {
		// No length check here; Minecraft throws an EncoderException for strings over 32767 bytes.
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		func_150787_b(bytes.length).write(bytes, 0, bytes.length);
		return this;
	}

	/**
	 * maxLength is ignored here; Minecraft throws a DecoderException for longer strings.
	 */
	public String func_150789_c(int maxLength) {
		byte[] bytes = new byte[func_150792_a()];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = readByte();
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/** writeCompoundTag: binary NBT, a 0 byte for null */
	public PacketBuffer func_150786_a(CompoundNBT nbt) {
		try {
			if (nbt == null)
				write(0);
			else
				CompressedStreamTools.func_74800_a(nbt, new DataOutputStream(this));
			return this;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public CompoundNBT func_150793_b() {
		if (readerIndex < count && buf[readerIndex] == 0 && ++readerIndex > 0)
			return null;
		try {
			return CompressedStreamTools.func_74794_a(new DataInputStream(new InputStream() {
				public int read() { return readerIndex < count ? buf[readerIndex++] & 0xFF : -1; }
			}));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
