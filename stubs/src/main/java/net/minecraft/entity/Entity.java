// Stand-in for Minecraft 1.15.2: an entity with a world, a position, a UUID and a name.
package net.minecraft.entity;

import java.util.UUID;
import net.minecraft.command.ICommandSource;
import net.minecraft.util.math.*;
import net.minecraft.util.text.*;
import net.minecraft.world.World;

public abstract class Entity implements ICommandSource {
	public World field_70170_p;
	protected UUID field_96093_i = UUID.randomUUID();
	private Vec3d position = new Vec3d(0, 0, 0);

	public Entity(World world) { field_70170_p = world; }

	public BlockPos func_180425_c() { return new BlockPos(position); }

	public Vec3d func_213303_ch() { return position; }

	public void func_70107_b(double x, double y, double z) { position = new Vec3d(x, y, z); }

	public UUID func_110124_au() { return field_96093_i; }

	public void func_184221_a(UUID id) { field_96093_i = id; }

	/**
	 * Gives the class's simple name; Minecraft gives the custom name or the entity type's name.
	 */
	public ITextComponent func_200200_C_() { return new StringTextComponent(getClass().getSimpleName()); }

	public void func_145747_a(ITextComponent message) {}

	public boolean func_195039_a() { return false; }

	public boolean func_195040_b() { return false; }

	public boolean func_195041_r_() { return false; }
}
