/*
 * Brigadier argument that reads a number through ICoordinate.parseNumber, checks it against an
 * inclusive range, and reports the built-in integer range errors.
 */
package velrifen.common.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Arrays;
import java.util.Collection;

/** Chunks, read as ICoordinate reads numbers: "100b" is 6. */
public class RadiusArgument implements ArgumentType<Integer> {
	private static final Collection<String> EXAMPLES = Arrays.asList("0", "100", "100b");
	final int min;
	final int max;

	RadiusArgument(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public static RadiusArgument integer() {
		// No bounds, so the whole int range is allowed.
		return integer(Integer.MIN_VALUE);
	}

	public static RadiusArgument integer(int min) {
		return integer(min, Integer.MAX_VALUE);
	}

	public static RadiusArgument integer(int min, int max) {
		return new RadiusArgument(min, max);
	}

	@Override
	public Integer parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		int value = ICoordinate.parseNumber(reader);
		if (value >= min && value <= max) return value;
		// The cursor is put back so the error points at the start of the number.
		reader.setCursor(start);
		// With min 1, reading 0 reports a too-low error naming 0 and 1.
		if (value < min) throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.integerTooLow().createWithContext(reader, value, min);
		throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.integerTooHigh().createWithContext(reader, value, max);
	}

	@Override
	public Collection<String> getExamples() {
		return EXAMPLES;
	}
}
