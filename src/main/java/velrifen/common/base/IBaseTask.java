/*
 * Common contract for saved tasks: a name, a dimension, an NBT form, a size, and a factory that
 * builds the object of type P for a world.
 */
package velrifen.common.base;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;

import velrifen.common.manager.IProcess;

public interface IBaseTask<P> {
	String getName();

	DimensionType getDimension();

	CompoundNBT write();

	byte getId();

	String getShapeName();

	long getTaskSize();

	void append(ITextComponent builder);

	/**
	 * The name and a colon, followed by whatever append adds.
	 */
	default ITextComponent getTaskDescription() {
		ITextComponent text = new StringTextComponent(getName() + ": ");
		append(text);
		return text;
	}

	P createTask(ServerWorld world, IProcess.PrepaireProgress progress);

	boolean isValid();
}
