// Stand-in for Brigadier: a word, or the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;

public class StringArgumentType implements ArgumentType<String> {
	private final boolean greedy;

	private StringArgumentType(boolean greedy) { this.greedy = greedy; }
	public static StringArgumentType word() { return new StringArgumentType(false); }
	public static StringArgumentType greedyString() { return new StringArgumentType(true); }

	public String parse(StringReader reader) {
		if (!greedy)
			return reader.readUnquotedString();
		String text = reader.getRemaining();
		reader.setCursor(reader.getString().length());
		return text;
	}
}
