// Stand-in for Brigadier: parses, runs and completes lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.*;
import com.mojang.brigadier.tree.CommandNode;
import java.util.*;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
	private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null);

	public CommandNode<S> getRoot() { return root; }
	public void register(LiteralArgumentBuilder<S> command) { root.addChild(command.build()); }
	public int execute(String input, S source) throws CommandSyntaxException { return execute(new StringReader(input), source); }
	public int execute(StringReader input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }
	public ParseResults<S> parse(String command, S source) { return parse(new StringReader(command), source); }
	public ParseResults<S> parse(StringReader command, S source) { return parseNodes(root, command, new CommandContext<>(source)); }
	private static CommandSyntaxException error(String message, StringReader reader) { return new CommandSyntaxException(new LiteralMessage(message), reader.getString(), reader.getCursor()); }

	/** Runs the command of the last node reached; unread input or a node without command is an error. */
	public int execute(ParseResults<S> parse) throws CommandSyntaxException {
		StringReader reader = parse.getReader();
		CommandContext<S> context = parse.getContext();
		if (reader.canRead() && parse.getExceptions().size() == 1)
			throw parse.getExceptions().values().iterator().next();
		if (reader.canRead() || context.getCommand() == null)
			throw error(reader.canRead() && !context.nodes.isEmpty() ? "Incorrect argument for command" : "Unknown command", reader);
		return context.getCommand().run(context);
	}

	/** Tries every child that fits the next word; prefers a result that read the whole line, then one without errors. */
	private ParseResults<S> parseNodes(CommandNode<S> node, StringReader originalReader, CommandContext<S> contextSoFar) {
		Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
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
				errors.put(child, e);
				continue;
			}
			context.withCommand(child.getCommand());
			ParseResults<S> result = new ParseResults<>(context, reader, Collections.emptyMap());
			if (reader.canRead(2)) {
				reader.skip();
				result = parseNodes(child, reader, context);
			}
			if (best == null || rank(result) < rank(best))
				best = result;
		}
		return best != null ? best : new ParseResults<>(contextSoFar, originalReader, errors);
	}

	private int rank(ParseResults<S> p) { return (p.getReader().canRead() ? 2 : 0) + (p.getExceptions().isEmpty() ? 0 : 1); }

	/** Completions at the end of the input, from the children of the node before the word being typed. */
	public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
		String input = parse.getReader().getString();
		List<CommandNode<S>> nodes = parse.getContext().nodes;
		int n = nodes.size(), end = parse.getContext().lastEnd;
		boolean inLast = n > 0 && end == input.length();
		CommandNode<S> parent = n - (inLast ? 2 : 1) < 0 ? root : nodes.get(n - (inLast ? 2 : 1));
		int start = Math.min(n == 0 ? parse.getReader().getCursor() : inLast ? parse.getContext().lastStart : end + 1, input.length());
		List<String> all = new ArrayList<>();
		for (CommandNode<S> child : parent.getChildren()) {
			try {
				if (child.canUse(parse.getContext().getSource()))
					all.addAll(child.listSuggestions(parse.getContext(), new SuggestionsBuilder(input, start)).join().getList());
			} catch (CommandSyntaxException ignored) {
			}
		}
		return CompletableFuture.completedFuture(new Suggestions(all));
	}
}
