// Stand-in for Minecraft 1.15.2: the server command handler.
package net.minecraft.command;

import com.mojang.brigadier.*;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.util.text.StringTextComponent;
import org.apache.logging.log4j.LogManager;

public class Commands {
	private final CommandDispatcher<CommandSource> dispatcher = new CommandDispatcher<>();

	public CommandDispatcher<CommandSource> func_197054_a() { return dispatcher; }
	public static LiteralArgumentBuilder<CommandSource> func_197057_a(String name) { return LiteralArgumentBuilder.literal(name); }
	public static <T> RequiredArgumentBuilder<CommandSource, T> func_197056_a(String name, ArgumentType<T> type) { return RequiredArgumentBuilder.argument(name, type); }

	/** handleCommand: syntax errors go to the source as the message and the context line, other exceptions as a failure. */
	public int func_197059_a(CommandSource source, String command) {
		StringReader reader = new StringReader(command);
		if (reader.canRead() && reader.peek() == '/')
			reader.skip();
		try {
			return dispatcher.execute(reader, source);
		} catch (CommandSyntaxException e) {
			source.func_197021_a(new StringTextComponent(e.getRawMessage().getString()));
			int cursor = Math.min(command.length(), e.getCursor());
			// Plain text only; Minecraft sends the same context line styled, with the part after
			// the cursor underlined in red and a click that suggests the command.
			if (e.getInput() != null && cursor >= 0)
				source.func_197021_a(new StringTextComponent((cursor > 10 ? "..." : "") + e.getInput().substring(Math.max(0, cursor - 10)) + "<--[HERE]"));
		} catch (Exception e) {
			LogManager.getLogger().error("Command exception: {}", command, e);
			source.func_197021_a(new StringTextComponent("An unexpected error occurred trying to execute that command"));
		}
		return 0;
	}
}
