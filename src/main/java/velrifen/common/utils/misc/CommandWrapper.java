/*
 * Wraps a Brigadier command context so that commands can read arguments with defaults and can
 * serve as the message listener ServerManager expects; accept forwards each message to the
 * command's source.
 */
package velrifen.common.utils.misc;

import com.mojang.brigadier.context.CommandContext;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.command.CommandSource;
import net.minecraft.entity.Entity;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;

public class CommandWrapper implements Consumer<ITextComponent> {
	final CommandContext<CommandSource> ctx;

	public CommandWrapper(CommandContext<CommandSource> ctx) {
		this.ctx = ctx;
	}

	public <T> T get(String name, Class<T> type) {
		return ctx.getArgument(name, type);
	}

	/**
	 * Brigadier throws IllegalArgumentException for an argument that is absent or of another type,
	 * and both cases return defaultValue here.
	 */
	public <T> T getOrDefault(String name, Class<T> type, T defaultValue) {
		try {
			return ctx.getArgument(name, type);
		} catch (IllegalArgumentException e) {
			return defaultValue;
		}
	}

	public boolean hasValue(String name, Class<?> type) {
		// Reading as Object avoids the type check, so a missing argument yields null, and
		// isInstance then returns false.
		return type.isInstance(getOrDefault(name, Object.class, null));
	}

	public UUID getSenderId() {
		Entity entity = ctx.getSource().func_197022_f();
		// Null when no entity ran the command, such as from the console; ServerManager then treats
		// the wrapper as the console listener.
		return entity == null ? null : entity.func_110124_au();
	}

	public CommandSource getSource() {
		return ctx.getSource();
	}

	public void sendErrorMessage(String message) {
		ctx.getSource().func_197021_a(new StringTextComponent(message));
	}

	@Override
	public void accept(ITextComponent message) {
		ctx.getSource().func_197030_a(message, false);
	}
}
