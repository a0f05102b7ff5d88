/*
 * Base for the command screens: it holds the task name, shape, dimension and generation type the
 * user picks, and each toggle changes its pick in place and rewrites the pressed button's label.
 * The create methods pass the current picks to the subclass's createTask and cast the result to
 * the task kind the caller asks for, so a subclass must return a matching type. The buttons are
 * not created here, and startButton must be set before setName runs.
 */
package velrifen.base.impl;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.dimension.DimensionType;

import velrifen.client.gui.WorldScreen;
import velrifen.common.base.IBaseTask;
import velrifen.common.deleter.tasks.IDeletionTask;
import velrifen.common.generator.ChunkLogger;
import velrifen.common.generator.GenerationType;
import velrifen.common.generator.tasks.ITask;
import velrifen.common.utils.misc.GenShape;

public abstract class BaseCommandScreen extends BasePregenScreen {

    public Button shapeButton, dimensionButton, generationButton, startButton;
    public String taskName = "";
    public int dimensionIndex;
    /**
     * A copy of the dimensions taken when the screen is built; dimensionIndex indexes it and wraps
     * around its size.
     */
    public final List<DimensionType> dimensions = Lists.newArrayList(DimensionType.getAll());
    GenShape shape = GenShape.SQUARE;
    GenerationType generation = GenerationType.FAST_CHECK_GEN;

    public BaseCommandScreen() {
        super(new StringTextComponent("Pregen Command"));
    }

    public abstract boolean usesDimension();

    public abstract IBaseTask<?> createTask(String name, DimensionType type, GenShape shape, int genType);

    public ITask createGenTask() {
        // Passes generation.getIndex(), not the enum ordinal, while the deletion task always gets
        // 0.
        return (ITask) createTask(taskName, dimensions.get(dimensionIndex), shape, generation.getIndex());
    }

    public IDeletionTask createDeletionTask() {
        return (IDeletionTask) createTask(taskName, dimensions.get(dimensionIndex), shape, 0);
    }

    public void setName(String name) {
        taskName = name;
        startButton.active = !name.isEmpty();
    }

    public void back(Button button) {
        minecraft.func_147108_a(new WorldScreen());
    }

    public void toggleShape(Button button) {
        shape = shape == GenShape.SQUARE ? GenShape.CIRCLE : GenShape.SQUARE;
        button.setMessage("Shape: " + getShapeName());
    }

    public void toggleDimension(Button button) {
        // Wraps around, so with three dimensions index 2 goes back to 0; this needs a non-empty
        // list.
        dimensionIndex = (dimensionIndex + 1) % dimensions.size();
        button.setMessage("Dim: " + getDimensionName());
    }

    public void toggleGeneration(Button button) {
        // Cycles by ordinal, so the last type wraps back to the first.
        generation = GenerationType.values()[(generation.ordinal() + 1) % GenerationType.values().length];
        button.setMessage("GenType: " + getGenerationName());
    }

    public String getShapeName() {
        // Lowercased with Locale.ROOT so the label does not depend on the default locale.
        return ChunkLogger.toPascalCase(shape.name().toLowerCase(Locale.ROOT));
    }

    public String getDimensionName() {
        return dimensions.get(dimensionIndex).getRegistryName().toString();
    }

    public String getGenerationName() {
        return ChunkLogger.toPascalCase(generation.name().toLowerCase(Locale.ROOT));
    }
}
