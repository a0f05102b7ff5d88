// Stand-in for Brigadier: command node builder.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.CommandNode;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
	private final String name;
	private final ArgumentType<?> type;
	private Command<S> command;
	private Predicate<S> requirement = s -> true;
	SuggestionProvider<S> suggestions;

	ArgumentBuilder(String name, ArgumentType<?> type) { this.name = name; this.type = type; }
	@SuppressWarnings("unchecked")
	private T getThis() { return (T) this; }
	public T executes(Command<S> command) { this.command = command; return getThis(); }
	public T requires(Predicate<S> requirement) { this.requirement = requirement; return getThis(); }

	public CommandNode<S> build() { return new CommandNode<>(name, type, command, requirement, suggestions); }
}
