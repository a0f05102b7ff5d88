// Stand-in for Brigadier: an int within bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * No examples here; Brigadier's lists 0, 123 and -123.
 */
public class IntegerArgumentType implements ArgumentType<Integer> {
	private final int minimum, maximum;

	private IntegerArgumentType(int minimum, int maximum) { this.minimum = minimum; this.maximum = maximum; }
	public static IntegerArgumentType integer(int min) { return integer(min, Integer.MAX_VALUE); }
	public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }

	public Integer parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor(), result = reader.readInt();
		if (result >= minimum && result <= maximum)
			return result;
		reader.setCursor(start);
		CommandSyntaxException.BuiltInExceptions err = CommandSyntaxException.BUILT_IN_EXCEPTIONS;
		throw (result < minimum ? err.integerTooLow() : err.integerTooHigh()).createWithContext(reader, result, result < minimum ? minimum : maximum);
	}
}
