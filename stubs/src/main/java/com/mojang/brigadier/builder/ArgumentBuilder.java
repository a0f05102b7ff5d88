// Stand-in for Brigadier: command node builder.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.CommandNode;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
	private final CommandNode<S> arguments = new CommandNode<>("", null, null, null, null);
	private final String name;
	private final ArgumentType<?> type;
	protected SuggestionProvider<S> suggestions;
	private Command<S> command;
	private Predicate<S> requirement = s -> true;

	ArgumentBuilder(String name, ArgumentType<?> type) { this.name = name; this.type = type; }
	protected abstract T getThis();
	public T then(ArgumentBuilder<S, ?> argument) { return then(argument.build()); }
	public T then(CommandNode<S> argument) { arguments.addChild(argument); return getThis(); }
	public T executes(Command<S> command) { this.command = command; return getThis(); }
	public T requires(Predicate<S> requirement) { this.requirement = requirement; return getThis(); }

	public CommandNode<S> build() {
		CommandNode<S> node = new CommandNode<>(name, type, command, requirement, suggestions);
		arguments.getChildren().forEach(node::addChild);
		return node;
	}
}
