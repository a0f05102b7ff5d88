// Stand-in for Minecraft 1.15.2: literal text.
package net.minecraft.util.text;

import java.util.*;

public class StringTextComponent implements ITextComponent {
	private final List<ITextComponent> siblings = new ArrayList<>();
	private final String text;

	public StringTextComponent(String text) { this.text = text; }
	public ITextComponent func_150257_a(ITextComponent component) { siblings.add(component); return this; }
	public String toString() { return getString(); }

	public String getString() {
		StringBuilder sb = new StringBuilder(text);
		siblings.forEach(s -> sb.append(s.getString()));
		return sb.toString();
	}
}
