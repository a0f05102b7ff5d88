// Stand-in for Minecraft 1.15.2: argument type registry (no client command tree here).
package net.minecraft.command.arguments;

import com.mojang.brigadier.arguments.ArgumentType;

public class ArgumentTypes {
	public static <T extends ArgumentType<?>> void func_218136_a(String id, Class<T> type, ArgumentSerializer<T> serializer) { }
}
