// Stand-in for Minecraft 1.15.2: what receives command messages.
package net.minecraft.command;

import net.minecraft.util.text.ITextComponent;

public interface ICommandSource {
	void func_145747_a(ITextComponent component);
	boolean func_195039_a();
	boolean func_195040_b();
	boolean func_195041_r_();
}
