/*
 * Builds a Brigadier command tree through a cursor: current is the node being extended and queue
 * stacks its ancestors. Each add or merge builds a node, attaches it as a child of current, pushes
 * current and moves the cursor into the new child, so chained calls nest deeper. pop, pop(int) and
 * popTop climb back up, and both build methods first rewind to the root. build(List) then flattens
 * the tree into one text entry per leaf path.
 */
package velrifen.common.utils.misc;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.CommandNode;

import it.unimi.dsi.fastutil.Stack;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;

public class CommandBuilder
{
	/**
	 * Ancestor stack for the cursor; empty means current is the root, and otherwise the root is
	 * the bottom entry.
	 */
	Stack<CommandNode<CommandSource>> queue = new ObjectArrayList<CommandNode<CommandSource>>();

	CommandNode<CommandSource> current;

	public CommandBuilder(String base)
	{
		current = Commands.func_197057_a(base).build();
	}

	public CommandBuilder(String name, ArgumentType<?> type)
	{
		current = Commands.func_197056_a(name, type).build();
	}

	public CommandBuilder(ArgumentBuilder<CommandSource, ?> arg)
	{
		current = arg.build();
	}

	public CommandBuilder merge(CommandBuilder builder)
	{
		// Calling build on the other builder rewinds it to its root, so its whole tree is attached
		// and the cursor moves into that root.
		CommandNode<CommandSource> arg = builder.build();
		current.addChild(arg);
		queue.push(current);
		current = arg;
		return this;
	}

	public CommandBuilder addLiteral(String name)
	{
		CommandNode<CommandSource> arg = Commands.func_197057_a(name).build();
		current.addChild(arg);
		queue.push(current);
		current = arg;
		return this;
	}

	public CommandBuilder addLiteral(String name, Command<CommandSource> execute)
	{
		CommandNode<CommandSource> arg = Commands.func_197057_a(name).executes(execute).build();
		current.addChild(arg);
		queue.push(current);
		current = arg;
		return this;
	}

	public CommandBuilder addArgument(String name, ArgumentType<?> type)
	{
		CommandNode<CommandSource> arg = Commands.func_197056_a(name, type).build();
		current.addChild(arg);
		queue.push(current);
		current = arg;
		return this;
	}

	public CommandBuilder addArgument(String name, ArgumentType<?> type, SuggestionProvider<CommandSource> provider)
	{
		CommandNode<CommandSource> arg = Commands.func_197056_a(name, type).suggests(provider).build();
		current.addChild(arg);
		queue.push(current);
		current = arg;
		return this;
	}

	public CommandBuilder addArgument(String name, ArgumentType<?> type, Command<CommandSource> execute)
	{
		CommandNode<CommandSource> arg = Commands.func_197056_a(name, type).executes(execute).build();
		current.addChild(arg);
		queue.push(current);
		current = arg;
		return this;
	}

	public CommandBuilder addArgument(String name, ArgumentType<?> type, SuggestionProvider<CommandSource> provider, Command<CommandSource> execute)
	{
		CommandNode<CommandSource> arg = Commands.func_197056_a(name, type).suggests(provider).executes(execute).build();
		current.addChild(arg);
		queue.push(current);
		current = arg;
		return this;
	}

	public CommandBuilder addArgument(ArgumentBuilder<CommandSource, ?> arg)
	{
		CommandNode<CommandSource> node = arg.build();
		current.addChild(node);
		queue.push(current);
		current = node;
		return this;
	}

	public CommandBuilder popTop()
	{
		while (!queue.isEmpty())
		{
			current = queue.pop();
		}
		return this;
	}

	public CommandBuilder pop()
	{
		// Needs at least one pushed ancestor; this climbs exactly one level.
		current = queue.pop();
		return this;
	}

	public CommandBuilder pop(int layers)
	{
		// A layers value of zero or below leaves the cursor where it is.
		while (layers > 0)
		{
			current = queue.pop();
			layers--;
		}
		return this;
	}

	public CommandNode<CommandSource> build()
	{
		// The builder stays at the root afterwards, so later adds hang off the root.
		while (!queue.isEmpty())
		{
			current = queue.pop();
		}
		return current;
	}

	public List<String> build(List<String> list)
	{
		while (!queue.isEmpty())
		{
			current = queue.pop();
		}
		this.build(current, "", list, false);
		return list;
	}

	private void build(CommandNode<?> node, String current, List<String> result, boolean optional)
	{
		// Each level appends a newline and its name, and since the walk starts from an empty
		// string every entry begins with a newline; for a root tp with an executing child home
		// that has an argument x, the one entry is \ntp\nhome\nx (Optional).
		String s = current + "\n" + node.getName() + (optional ? " (Optional)" : "");
		if (node.getChildren().isEmpty())
		{
			result.add(s);
			return;
		}
		for (CommandNode<?> subNode : node.getChildren())
		{
			// Once a node has a command, the flag stays set for all its descendants; a node with
			// children is never added on its own, even if it executes.
			build(subNode, s, result, optional || node.getCommand() != null);
		}
	}
}
