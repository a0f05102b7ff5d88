// Stand-in for Minecraft 1.15.2: ticks, a number with unit d, s or t.
package net.minecraft.command.arguments;

import com.google.common.collect.ImmutableMap;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.*;
import net.minecraft.util.text.StringTextComponent;

public class TimeArgument implements ArgumentType<Integer> {
	private static final ImmutableMap<String, Integer> UNITS = ImmutableMap.of("d", 24000, "s", 20, "t", 1, "", 1);

	public static TimeArgument func_218091_a() { return new TimeArgument(); }

	public Integer parse(StringReader reader) throws CommandSyntaxException {
		float value = reader.readFloat();
		Integer unit = UNITS.get(reader.readUnquotedString());
		if (unit == null || Math.round(value * unit) < 0)
			throw new SimpleCommandExceptionType(new StringTextComponent(unit == null ? "Invalid unit" : "Tick count must be non-negative")).create();
		return Math.round(value * unit);
	}
}
