/*
 * Builds a client screen for a generation task around one center chunk with a single radius, a
 * selectable shape, generation type and task name. Each slider callback stores its value in one of
 * the three int fields below. pregen checks the name and dimension, wraps the task in a
 * GenerationPacket and sends it. createTask combines the fields with the chosen genType into a
 * square or circle task.
 */
package velrifen.client.gui.commands;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.dimension.DimensionType;

import velrifen.base.impl.BaseCommandScreen;
import velrifen.common.base.IBaseTask;
import velrifen.common.generator.tasks.CircleTask;
import velrifen.common.generator.tasks.SquareTask;
import velrifen.common.networking.command.GenerationPacket;
import velrifen.common.utils.misc.GenShape;

public class SimpleGenScreen extends BaseCommandScreen {

    /**
     * The start value mirrors the radius slider default set in init; keep the two equal.
     */
    int radius = 100;
    int xCenter = 0;
    int zCenter = 0;


    @Override
    public boolean usesDimension() {
        return true;
    }

    @Override
    protected void init() {

        super.init();

        this.registerButton(-40, 90, 80, 20, "Back", this::back);

        this.shapeButton = this.registerButton(-180, -60, 160, 20, "Shape: " + getShapeName(), this::toggleShape);


        // The radius is limited to 1..25000 chunks, so tasks never receive a zero or negative
        // radius.
        this.registerSlider(20, -60, 160, 20, "Radius: ", " Chunks", 1, 25000, 100, (e) -> radius = e.getValueInt())
                .setScrollEffect(1);

        // Center values are chunk coordinates in -1000..1000 and become the task's ChunkPos.
        this.registerSlider(-180, -30, 160, 20, "Center X: ", " Chunk", -1000, 1000, 0, (e) -> xCenter = e.getValueInt())
                .setScrollEffect(1);
        this.registerSlider(20, -30, 160, 20, "Center Z: ", " Chunk", -1000, 1000, 0, (e) -> zCenter = e.getValueInt())
                .setScrollEffect(1);


        this.dimensionButton = registerButton(-180, 0, 160, 20, "Dim: " + getDimensionName(), this::toggleDimension);
        this.generationButton = registerButton(20, 0, 160, 20, "GenType: " + getGenerationName(), this::toggleGeneration);
        // The generation type can still be toggled, while the dimension button is locked.
        this.dimensionButton.active = false;

        // The lambda passes each text value to setName, which sets the taskName that pregen
        // checks.
        this.registerText(-40, 35, 80, 20, "").func_212954_a((p) -> setName(p));


        this.startButton = this.registerButton(-40, 60, 80, 20, "Pregen!", this::pregen);
        this.startButton.active = false;
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {

        this.renderBackground();

        super.render(mouseX, mouseY, partialTicks);

        this.drawCenterText("Simple Generation", 0, -99, -1);

        drawText("Task Name: ", -40, 25, -1);
    }

    protected void pregen(Button button)
    {
        // Returns without sending when the name is empty or the dimension index is outside the
        // list.
        if(taskName == null || taskName.length() <= 0 || dimensionIndex < 0 || dimensionIndex >= dimensions.size()) return;

        this.sendToServer(new GenerationPacket(createGenTask()));

        this.minecraft.func_147108_a(null);
    }

    @Override
    public IBaseTask<?> createTask(String name, DimensionType type, GenShape shape, int genType) {
        // Non-SQUARE shapes produce a CircleTask; genType, center and radius are passed to either
        // variant.
        return (shape == GenShape.SQUARE) ? new SquareTask(name, type, genType, new ChunkPos(xCenter,zCenter), radius) : new CircleTask(name, type, genType, new ChunkPos(xCenter,zCenter),radius);
    }

}
