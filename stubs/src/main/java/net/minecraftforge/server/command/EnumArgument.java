// Stand-in for Forge: an enum constant by exact name.
package net.minecraftforge.server.command;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.*;
import java.util.Arrays;
import net.minecraft.util.text.StringTextComponent;

/**
 * No suggestions or examples are offered here; Forge's version suggests the constant names while
 * typing.
 */
public class EnumArgument<T extends Enum<T>> implements ArgumentType<T> {
	private final Class<T> enumClass;

	private EnumArgument(Class<T> enumClass) { this.enumClass = enumClass; }
	public static <R extends Enum<R>> EnumArgument<R> enumArgument(Class<R> enumClass) { return new EnumArgument<>(enumClass); }

	public T parse(StringReader reader) throws CommandSyntaxException {
		String name = reader.readUnquotedString();
		try {
			return Enum.valueOf(enumClass, name);
		} catch (IllegalArgumentException e) {
			String message = "Invalid enum constant, must be one of " + Arrays.toString(enumClass.getEnumConstants()) + ". Found " + name;
			throw new SimpleCommandExceptionType(new StringTextComponent(message)).createWithContext(reader);
		}
	}
}
