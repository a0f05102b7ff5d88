// Stand-in for Minecraft 1.15.2: a region file (.mca) of 32x32 chunks in the game's format.
package net.minecraft.world.chunk.storage;

import java.io.*;
import java.nio.ByteBuffer;
import java.util.BitSet;
import java.util.zip.*;
import net.minecraft.util.math.ChunkPos;

// Header: 1024 offsets (sector << 8 | count), 1024 timestamps; 4 KiB sectors; chunk: int length, byte 2 (zlib), data.
public class RegionFile implements AutoCloseable {
	private final RandomAccessFile file;
	private final int[] offsets = new int[1024];
	private final BitSet usedSectors = new BitSet();

	/**
	 * The second directory is never used here; the game keeps chunks too large for the region file
	 * in separate files there.
	 */
	public RegionFile(File path, File externalDir) throws IOException {
		file = new RandomAccessFile(path, "rw");
		file.setLength(Math.max(8192, file.length()));
		byte[] header = new byte[4096];
		file.readFully(header);
		ByteBuffer.wrap(header).asIntBuffer().get(offsets);
		usedSectors.set(0, 2);
		for (int offset : offsets)
			usedSectors.set(offset >>> 8, (offset >>> 8) + (offset & 255));
	}

	private static int index(ChunkPos pos) { return (pos.field_77276_a & 31) + (pos.field_77275_b & 31) * 32; }

	public synchronized boolean func_222667_d(ChunkPos pos) { return offsets[index(pos)] != 0; }

	public synchronized DataInputStream func_222666_a(ChunkPos pos) throws IOException {
		int offset = offsets[index(pos)];
		if (offset == 0)
			return null;
		file.seek((offset >>> 8) * 4096L);
		int length = file.readInt();
		byte type = file.readByte();
		// Only compression type 2 is read here, and any other type gives null, including the gzip
		// type 1 that the game also reads.
		if (length <= 1 || length > (offset & 255) * 4096 || type != 2)
			return null;
		byte[] data = new byte[length - 1];
		file.readFully(data);
		return new DataInputStream(new BufferedInputStream(new InflaterInputStream(new ByteArrayInputStream(data))));
	}

	public DataOutputStream func_222661_c(ChunkPos pos) {
		return new DataOutputStream(new DeflaterOutputStream(new ByteArrayOutputStream() {
			public void close() throws IOException { writeChunk(pos, buf, count); }
		}));
	}

	private synchronized void writeChunk(ChunkPos pos, byte[] data, int length) throws IOException {
		int i = index(pos), old = offsets[i], sectors = (length + 5 + 4095) / 4096, start = 2;
		usedSectors.clear(old >>> 8, (old >>> 8) + (old & 255));
		while (usedSectors.nextSetBit(start) >= 0 && usedSectors.nextSetBit(start) < start + sectors)
			start = usedSectors.nextClearBit(usedSectors.nextSetBit(start));
		usedSectors.set(start, start + sectors);
		file.seek(start * 4096L);
		file.write(ByteBuffer.allocate(sectors * 4096).putInt(length + 1).put((byte) 2).put(data, 0, length).array());
		offsets[i] = start << 8 | sectors;
		file.seek(i * 4L);
		file.writeInt(offsets[i]);
		file.seek(4096 + i * 4L);
		file.writeInt((int) (System.currentTimeMillis() / 1000));
	}

	public void close() throws IOException { file.close(); }
}
