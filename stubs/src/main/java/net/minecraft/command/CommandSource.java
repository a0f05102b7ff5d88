// Stand-in for Minecraft 1.15.2: who runs a command.
package net.minecraft.command;

import javax.annotation.Nullable;
import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.*;
import net.minecraft.util.text.*;
import net.minecraft.world.server.ServerWorld;

public class CommandSource implements ISuggestionProvider {
	private final ICommandSource source;
	private final Vec3d pos;
	private final Vec2f rotation;
	private final ServerWorld world;
	private final int permissionLevel;
	private final MinecraftServer server;
	private final Entity entity;

	/**
	 * The name and display name are not kept.
	 */
	public CommandSource(ICommandSource source, Vec3d pos, Vec2f rotation, ServerWorld world, int permissionLevel, String name,
			ITextComponent displayName, MinecraftServer server, @Nullable Entity entity) {
		this.source = source; this.pos = pos; this.rotation = rotation; this.world = world;
		this.permissionLevel = permissionLevel; this.server = server; this.entity = entity;
	}

	public boolean func_197034_c(int level) { return permissionLevel >= level; }
	public ServerWorld func_197023_e() { return world; }
	@Nullable public Entity func_197022_f() { return entity; }
	public Vec3d func_197036_d() { return pos; }
	public Vec2f func_201004_i() { return rotation; }
	public MinecraftServer func_197028_i() { return server; }

	/**
	 * allowLogging is ignored, so nothing goes to operators or the log, unlike Minecraft.
	 */
	public void func_197030_a(ITextComponent message, boolean allowLogging) {
		if (source.func_195039_a())
			source.func_145747_a(message);
	}

	/**
	 * Sent without Minecraft's red error style.
	 */
	public void func_197021_a(ITextComponent message) {
		if (source.func_195040_b())
			source.func_145747_a(message);
	}
}
