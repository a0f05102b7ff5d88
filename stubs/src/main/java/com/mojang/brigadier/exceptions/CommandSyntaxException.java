// Stand-in for Brigadier: a command line error.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.*;

public class CommandSyntaxException extends Exception {
	public static final BuiltInExceptions BUILT_IN_EXCEPTIONS = new BuiltInExceptions();
	private final Message message;
	private final String input;
	private final int cursor;

	public CommandSyntaxException(Message message, String input, int cursor) {
		// No stack trace here; Brigadier records one unless ENABLE_COMMAND_STACK_TRACES is false.
		super(message.getString(), null, false, false);
		this.message = message; this.input = input; this.cursor = cursor;
	}

	public Message getRawMessage() { return message; }
	public String getInput() { return input; }
	public int getCursor() { return cursor; }

	public String getMessage() { // then up to ten characters before the cursor, and "<--[HERE]"
		// Brigadier also omits context for a negative cursor.
		return message.getString() + (input == null ? "" : " at position " + cursor + ": " + (cursor > 10 ? "..." : "") + input.substring(Math.max(0, cursor - 10), cursor) + "<--[HERE]");
	}

	public interface Dynamic2 {
		Message apply(Object a, Object b);
		default CommandSyntaxException createWithContext(StringReader reader, Object a, Object b) { return new CommandSyntaxException(apply(a, b), reader.getString(), reader.getCursor()); }
	}

	public static class BuiltInExceptions {
		public Dynamic2 integerTooLow() { return (found, min) -> new LiteralMessage("Integer must not be less than " + min + ", found " + found); }
		public Dynamic2 integerTooHigh() { return (found, max) -> new LiteralMessage("Integer must not be more than " + max + ", found " + found); }
	}
}
