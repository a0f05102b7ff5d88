// Stand-in for Minecraft 1.15.2: the value tags (ids 1-8).
package net.minecraft.nbt;

import java.io.*;
import java.util.Objects;

public class NumberNBT implements INBT {
	private final byte id;
	final Object value;

	public NumberNBT(int id, Object value) { this.id = (byte) id; this.value = value; }
	public byte func_74732_a() { return id; }
	public boolean equals(Object o) { return o instanceof NumberNBT && Objects.deepEquals(((NumberNBT) o).value, value); }
	public int hashCode() { return id; }

	public void func_74734_a(DataOutput out) throws IOException {
		Number n = id == 7 ? ((byte[]) value).length : id == 8 ? 0 : (Number) value;
		switch (id) {
		case 1: out.writeByte(n.intValue()); break;
		case 2: out.writeShort(n.intValue()); break;
		case 3: case 7: out.writeInt(n.intValue()); break;
		case 4: out.writeLong(n.longValue()); break;
		case 5: out.writeFloat(n.floatValue()); break;
		case 6: out.writeDouble(n.doubleValue()); break;
		}
		if (id == 7)
			out.write((byte[]) value);
		if (id == 8)
			out.writeUTF((String) value);
	}
}
