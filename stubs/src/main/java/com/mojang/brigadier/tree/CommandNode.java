// Stand-in for Brigadier: a command tree node (root, literal, or argument when type is set).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.*;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.*;
import java.util.*;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public class CommandNode<S> {
	// literals before arguments, each kind by name, as Brigadier sorts children
	private final TreeMap<String, CommandNode<S>> literals = new TreeMap<>(), arguments = new TreeMap<>();
	private final String name;
	private final ArgumentType<?> type;
	private final Predicate<S> requirement;
	private final SuggestionProvider<S> suggestions;
	private Command<S> command;

	public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement, SuggestionProvider<S> suggestions) {
		this.name = name; this.type = type; this.command = command; this.requirement = requirement; this.suggestions = suggestions;
	}

	public String getName() { return name; }
	public Command<S> getCommand() { return command; }
	public boolean canUse(S source) { return requirement.test(source); }

	public Collection<CommandNode<S>> getChildren() {
		List<CommandNode<S>> all = new ArrayList<>(literals.values());
		all.addAll(arguments.values());
		return all;
	}

	/** A child of the same name is merged: its command is replaced and the grandchildren added to it. */
	public void addChild(CommandNode<S> node) {
		CommandNode<S> child = (node.type == null ? literals : arguments).putIfAbsent(node.name, node);
		if (child != null && node.command != null)
			child.command = node.command;
		if (child != null)
			node.getChildren().forEach(child::addChild);
	}

	/** The literal child named by the next word if there is one, else the argument children. */
	public Collection<CommandNode<S>> getRelevantNodes(StringReader input) {
		CommandNode<S> literal = literals.get(input.getRemaining().split(" ", 2)[0]);
		return literal != null ? Collections.singleton(literal) : arguments.values();
	}

	public void parse(StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
		if (type != null)
			context.withArgument(name, type.parse(reader));
		else
			reader.setCursor(reader.getCursor() + name.length());
		context.parsedNodes++;
	}

	public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException {
		if (type == null)
			return (name.startsWith(builder.getRemaining()) ? builder.suggest(name) : builder).buildFuture();
		return suggestions != null ? suggestions.getSuggestions(context, builder) : type.listSuggestions(context, builder);
	}
}
