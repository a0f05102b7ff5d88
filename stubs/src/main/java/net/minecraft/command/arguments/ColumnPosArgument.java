// Stand-in for Minecraft 1.15.2: a block column "x z" ("~" relative).
package net.minecraft.command.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.*;
import net.minecraft.util.text.StringTextComponent;

public class ColumnPosArgument implements ArgumentType<ILocationArgument> {
	private static final SimpleCommandExceptionType INCOMPLETE = new SimpleCommandExceptionType(new StringTextComponent("Incomplete (expected 2 coordinates)")),
			EXPECTED = new SimpleCommandExceptionType(new StringTextComponent("Expected a block position"));

	public static ColumnPosArgument func_212603_a() { return new ColumnPosArgument(); }

	public ILocationArgument parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		boolean[] relative = {false, true, false};
		double[] value = new double[3];
		if (!reader.canRead())
			throw INCOMPLETE.createWithContext(reader);
		part(reader, relative, value, 0);
		if (!reader.canRead() || reader.peek() != ' ') {
			reader.setCursor(start);
			throw INCOMPLETE.createWithContext(reader);
		}
		reader.skip();
		part(reader, relative, value, 2);
		return new LocationInput(relative, value);
	}

	private static void part(StringReader reader, boolean[] relative, double[] value, int i) throws CommandSyntaxException {
		if (!reader.canRead())
			throw EXPECTED.createWithContext(reader);
		if (relative[i] = reader.peek() == '~')
			reader.skip();
		if (reader.canRead() && reader.peek() != ' ')
			value[i] = relative[i] ? reader.readDouble() : reader.readInt();
	}
}
