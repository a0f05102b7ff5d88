// Stand-in for Brigadier: what a command runs with.
package com.mojang.brigadier.context;

import com.google.common.primitives.Primitives;
import com.mojang.brigadier.Command;
import java.util.*;

/**
 * Mutable here; Brigadier builds its immutable context through CommandContextBuilder.
 */
public class CommandContext<S> {
	private final S source;
	private final Map<String, Object> arguments = new HashMap<>();
	public int parsedNodes;
	private Command<S> command;

	public CommandContext(S source) { this.source = source; }
	public S getSource() { return source; }
	public Command<S> getCommand() { return command; }
	public void withCommand(Command<S> command) { this.command = command; }
	public void withArgument(String name, Object value) { arguments.put(name, value); }

	public CommandContext<S> copy() {
		CommandContext<S> copy = new CommandContext<>(source);
		copy.arguments.putAll(arguments);
		copy.parsedNodes = parsedNodes; copy.command = command;
		return copy;
	}

	@SuppressWarnings("unchecked")
	public <V> V getArgument(String name, Class<V> clazz) {
		Object result = arguments.get(name);
		if (result == null || !Primitives.wrap(clazz).isInstance(result))
			throw new IllegalArgumentException(result == null ? "No such argument '" + name + "' exists on this command" : "Argument '" + name + "' is defined as " + result.getClass().getSimpleName() + ", not " + clazz);
		return (V) result;
	}
}
