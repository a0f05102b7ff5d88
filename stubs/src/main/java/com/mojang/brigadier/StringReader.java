// Stand-in for Brigadier: a cursor over a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.*;
import java.util.function.Function;

public class StringReader {
	private final String string;
	private int cursor;

	public StringReader(StringReader other) { this(other.string); cursor = other.cursor; }
	public StringReader(String string) { this.string = string; }
	public String getString() { return string; }
	public int getCursor() { return cursor; }
	public void setCursor(int cursor) { this.cursor = cursor; }
	public String getRemaining() { return string.substring(cursor); }
	public boolean canRead(int length) { return cursor + length <= string.length(); }
	public boolean canRead() { return canRead(1); }
	public char peek() { return string.charAt(cursor); }
	public void skip() { cursor++; }
	public int readInt() throws CommandSyntaxException { return readNumber(Integer::parseInt, "integer"); }
	public double readDouble() throws CommandSyntaxException { return readNumber(Double::parseDouble, "double"); }
	public float readFloat() throws CommandSyntaxException { return readNumber(Float::parseFloat, "float"); }

	private CommandSyntaxException error(String message) { return new CommandSyntaxException(new LiteralMessage(message), string, cursor); }

	private <T> T readNumber(Function<String, T> parser, String kind) throws CommandSyntaxException {
		int start = cursor;
		while (canRead() && (Character.isDigit(peek()) || peek() == '.' || peek() == '-'))
			skip();
		String number = string.substring(start, cursor);
		if (number.isEmpty())
			throw error("Expected " + kind);
		try {
			return parser.apply(number);
		} catch (NumberFormatException e) {
			cursor = start;
			throw error("Invalid " + kind + " '" + number + "'");
		}
	}

	public String readUnquotedString() {
		int start = cursor;
		while (canRead() && (Character.isLetterOrDigit(peek()) && peek() < 128 || "_-.+".indexOf(peek()) >= 0))
			skip();
		return string.substring(start, cursor);
	}

	public boolean readBoolean() throws CommandSyntaxException {
		int start = cursor;
		// Reads only an unquoted word, so a quoted true is refused; Brigadier reads the value with
		// readString, which also accepts quotes.
		String value = readUnquotedString();
		if (value.isEmpty())
			throw error("Expected bool");
		if (value.equals("true") || value.equals("false"))
			return value.equals("true");
		cursor = start;
		throw error("Invalid bool, expected true or false but found '" + value + "'");
	}
}
