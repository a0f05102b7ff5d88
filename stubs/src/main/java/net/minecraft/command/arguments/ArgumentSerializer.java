// Stand-in for Minecraft 1.15.2: argument type serializer (unused here).
package net.minecraft.command.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import java.util.function.Supplier;

public class ArgumentSerializer<T extends ArgumentType<?>> {
	public ArgumentSerializer(Supplier<T> factory) { }
}
