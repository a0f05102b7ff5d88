// Stand-in for Minecraft 1.15.2: the compound tag (named tags in insertion order).
package net.minecraft.nbt;

import java.io.*;
import java.util.*;

/**
 * Keeps insertion order, so entries are written in put order; Minecraft's CompoundNBT uses a
 * HashMap with no set order.
 */
public class CompoundNBT extends LinkedHashMap<String, INBT> implements INBT {
	public byte func_74732_a() { return 10; }
	public INBT func_218657_a(String key, INBT value) { return put(key, value); }
	public void func_74774_a(String key, byte value) { put(key, new NumberNBT(1, value)); }
	public void func_74768_a(String key, int value) { put(key, new NumberNBT(3, value)); }
	public void func_74772_a(String key, long value) { put(key, new NumberNBT(4, value)); }
	public void func_74757_a(String key, boolean value) { func_74774_a(key, (byte) (value ? 1 : 0)); }
	public void func_74778_a(String key, String value) { put(key, new NumberNBT(8, value)); }
	public void func_74773_a(String key, byte[] value) { put(key, new NumberNBT(7, value)); }
	public boolean func_74764_b(String key) { return containsKey(key); }
	public boolean func_150297_b(String key, int type) { int id = containsKey(key) ? get(key).func_74732_a() : 0; return id == type || type == 99 && id >= 1 && id <= 6; }
	private Object value(String key, int type, Object empty) { return func_150297_b(key, type) ? ((NumberNBT) get(key)).value : empty; }
	public int func_74762_e(String key) { return ((Number) value(key, 99, 0)).intValue(); }
	public long func_74763_f(String key) { return ((Number) value(key, 99, 0)).longValue(); }
	public boolean func_74767_n(String key) { return ((Number) value(key, 99, 0)).byteValue() != 0; }
	public String func_74779_i(String key) { return (String) value(key, 8, ""); }
	public byte[] func_74770_j(String key) { return (byte[]) value(key, 7, new byte[0]); }
	public CompoundNBT func_74775_l(String key) { return func_150297_b(key, 10) ? (CompoundNBT) get(key) : new CompoundNBT(); }

	public ListNBT func_150295_c(String key, int type) { // getList: the list if its elements have that type (or it is empty)
		ListNBT list = func_150297_b(key, 9) ? (ListNBT) get(key) : new ListNBT();
		return list.isEmpty() || list.func_150303_d() == type ? list : new ListNBT();
	}

	public void func_74734_a(DataOutput output) throws IOException {
		for (Map.Entry<String, INBT> e : entrySet()) {
			output.writeByte(e.getValue().func_74732_a());
			output.writeUTF(e.getKey());
			e.getValue().func_74734_a(output);
		}
		output.writeByte(0);
	}
}
