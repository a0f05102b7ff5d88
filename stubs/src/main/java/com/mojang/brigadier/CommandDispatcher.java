// Stand-in for Brigadier: parses and runs lines, and completes their last word.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.*;
import com.mojang.brigadier.tree.CommandNode;
import java.util.*;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
	private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null);

	public CommandNode<S> getRoot() { return root; }
	private static CommandSyntaxException error(String message, StringReader reader) { return new CommandSyntaxException(new LiteralMessage(message), reader.getString(), reader.getCursor()); }

	private static class ParseResults<S> {
		final CommandContext<S> context;
		final StringReader reader;
		final List<CommandSyntaxException> errors;
		final CommandNode<S> node;

		ParseResults(CommandContext<S> context, StringReader reader, List<CommandSyntaxException> errors, CommandNode<S> node) { this.context = context; this.reader = reader; this.errors = errors; this.node = node; }
		int rank() { return (reader.canRead() ? 2 : 0) + (errors.isEmpty() ? 0 : 1); }
	}

	/** Runs the command of the last node reached; unread input or a node without command is an error. */
	public int execute(StringReader input, S source) throws CommandSyntaxException {
		ParseResults<S> parse = parseNodes(root, input, new CommandContext<>(source));
		StringReader reader = parse.reader;
		CommandContext<S> context = parse.context;
		if (reader.canRead() && parse.errors.size() == 1)
			throw parse.errors.get(0);
		if (reader.canRead() || context.getCommand() == null)
			throw error(reader.canRead() && context.parsedNodes > 0 ? "Incorrect argument for command" : "Unknown command", reader);
		// Runs the one command. Brigadier also follows redirects and forks here and reports
		// results to a ResultConsumer.
		return context.getCommand().run(context);
	}

	/** Suggests for the last word of input what the children of the node reached by the words before it offer. */
	public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
		int start = input.lastIndexOf(' ') + 1;
		ParseResults<S> parse = parseNodes(root, new StringReader(input.substring(0, Math.max(0, start - 1))), new CommandContext<>(source));
		SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
		if (!parse.reader.canRead())
			for (CommandNode<S> child : parse.node.getChildren())
				if (child.canUse(source))
					child.listSuggestions(parse.context, builder);
		return builder.buildFuture();
	}

	/** Tries every child that fits the next word; prefers a result that read the whole line, then one without errors. */
	private ParseResults<S> parseNodes(CommandNode<S> node, StringReader originalReader, CommandContext<S> contextSoFar) {
		List<CommandSyntaxException> errors = new ArrayList<>();
		ParseResults<S> best = null;
		for (CommandNode<S> child : node.getRelevantNodes(originalReader)) {
			CommandContext<S> context = contextSoFar.copy();
			StringReader reader = new StringReader(originalReader);
			try {
				if (!child.canUse(context.getSource()))
					continue;
				child.parse(reader, context);
				if (reader.canRead() && reader.peek() != ' ')
					throw error("Expected whitespace to end one argument, but found trailing data", reader);
			} catch (CommandSyntaxException e) {
				errors.add(e);
				continue;
			}
			context.withCommand(child.getCommand());
			ParseResults<S> result = new ParseResults<>(context, reader, Collections.emptyList(), child);
			if (reader.canRead(2)) {
				reader.skip();
				result = parseNodes(child, reader, context);
			}
			if (best == null || result.rank() < best.rank())
				best = result;
		}
		return best != null ? best : new ParseResults<>(contextSoFar, originalReader, errors, node);
	}
}
