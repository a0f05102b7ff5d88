// Stand-in for Minecraft 1.15.2: a dimension by registry name.
package net.minecraft.command.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.*;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.dimension.DimensionType;

public class DimensionArgument implements ArgumentType<DimensionType> {
	public static DimensionArgument func_212595_a() { return new DimensionArgument(); }

	public DimensionType parse(StringReader reader) throws CommandSyntaxException {
		// Reads up to a space; Minecraft stops at the first invalid id character.
		String id = reader.getRemaining().split(" ", 2)[0];
		reader.setCursor(reader.getCursor() + id.length());
		DimensionType type = DimensionType.func_193417_a(new ResourceLocation(id));
		if (type == null)
			throw new SimpleCommandExceptionType(new StringTextComponent("Unknown dimension '" + new ResourceLocation(id) + "'")).create();
		return type;
	}
}
