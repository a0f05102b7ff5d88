// Stand-in for Minecraft 1.15.2: the list tag (elements of one type).
package net.minecraft.nbt;

import java.io.*;
import java.util.ArrayList;

/**
 * Mixed element types go unchecked here; Minecraft's list throws on them.
 */
public class ListNBT extends ArrayList<INBT> implements INBT {
	public byte func_74732_a() { return 9; }
	public int func_150303_d() { return isEmpty() ? 0 : get(0).func_74732_a(); }
	public CompoundNBT func_150305_b(int i) { return i >= 0 && i < size() && get(i) instanceof CompoundNBT ? (CompoundNBT) get(i) : new CompoundNBT(); }

	public void func_74734_a(DataOutput output) throws IOException {
		output.writeByte(func_150303_d());
		output.writeInt(size());
		for (INBT tag : this)
			tag.func_74734_a(output);
	}
}
