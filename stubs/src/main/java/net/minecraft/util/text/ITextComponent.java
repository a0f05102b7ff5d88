// Stand-in for Minecraft 1.15.2: chat text (styles are not kept: nothing is drawn here).
package net.minecraft.util.text;

import com.mojang.brigadier.Message;

public interface ITextComponent extends Message {
	ITextComponent func_150257_a(ITextComponent component);
	default ITextComponent func_150258_a(String text) { return func_150257_a(new StringTextComponent(text)); }
	default ITextComponent func_211708_a(TextFormatting format) { return this; }
	default ITextComponent func_211709_a(TextFormatting... formats) { return this; }
}
