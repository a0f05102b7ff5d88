/*
 * Builds a client screen where the player picks a shape, a minimum and maximum radius in chunks, a
 * center chunk and a task name, then sends a deletion task to the server. Each slider callback
 * writes straight into one of the four int fields below. render re-checks the inputs on every
 * frame to decide whether the start button is active, and delete wraps the task in a
 * DeletionPacket and sends it. createTask reads the same fields to build either a square or a
 * circle expansion task.
 */
package velrifen.client.gui.commands;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.dimension.DimensionType;

import velrifen.base.impl.BaseCommandScreen;
import velrifen.common.base.IBaseTask;
import velrifen.common.deleter.tasks.DeletionCircleExpansion;
import velrifen.common.deleter.tasks.DeletionSquareExpansion;
import velrifen.common.networking.command.DeletionPacket;
import velrifen.common.utils.misc.GenShape;

public class ExpansionDeletionScreen extends BaseCommandScreen {

    /**
     * These start values match the slider defaults registered in init, so the fields are usable
     * before any slider is moved; keep both in step when changing either.
     */
    int minRadius = 100;
    int maxRadius = 150;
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

        // Both radius sliders run from 1 to 25000 chunks and only store the value, so a minimum
        // above the maximum can be entered here and is caught by render.
        this.registerSlider(-180, -30, 160, 20, "MinRadius: ", " Chunks", 1, 25000, 100, (e) -> minRadius = e.getValueInt())
                .setScrollEffect(1);
        this.registerSlider(20, -30, 160, 20, "MaxRadius: ", " Chunks", 1, 25000, 150, (e) -> maxRadius = e.getValueInt())
                .setScrollEffect(1);

        // The center is in chunk coordinates, limited to -1000..1000 on each axis, and becomes the
        // ChunkPos handed to the task.
        this.registerSlider(-180, 0, 160, 20, "Center X: ", " Chunk", -1000, 1000, 0, (e) -> xCenter = e.getValueInt())
                .setScrollEffect(1);
        this.registerSlider(20, 0, 160, 20, "Center Z: ", " Chunk", -1000, 1000, 0, (e) -> zCenter = e.getValueInt())
                .setScrollEffect(1);


        this.dimensionButton = registerButton(-180, 30, 160, 20, "Dim: " + getDimensionName(), this::toggleDimension);
        // The dimension button is shown but disabled, so the dimension cannot be cycled from this
        // screen.
        this.dimensionButton.active = false;

        this.registerText(20, -60, 160, 20, "").func_212954_a((p) -> setName(p));


        this.startButton = this.registerButton(-40, 60, 80, 20, "Delete!", this::delete);
        // The button starts disabled; render recomputes its state on every frame.
        this.startButton.active = false;
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {

        this.renderBackground();

        super.render(mouseX, mouseY, partialTicks);

        this.drawCenterText("Expansion Deletion", 0, -99, -1);

        drawText("Task Name:", 20, -70, -1);


        // Needs a non-empty name, a dimension index inside the list and a strictly larger max
        // radius: the defaults 100 and 150 enable it, while both at 100 leave it disabled.
        startButton.active = taskName != null && taskName.length() > 0 && dimensionIndex >= 0 && dimensionIndex < dimensions.size() && maxRadius > minRadius;
    }

    protected void delete(Button button) {
        // Repeats the name and dimension checks from render; the radius order is left to the
        // button state.
        if (taskName == null || taskName.length() <= 0 || dimensionIndex < 0 || dimensionIndex >= dimensions.size()) {
            return;
        }
        this.sendToServer(new DeletionPacket(createDeletionTask()));
        this.minecraft.func_147108_a(null);
    }

    @Override
    public IBaseTask<?> createTask(String name, DimensionType type, GenShape shape, int genType) {
        // Any shape other than SQUARE gives the circle variant; both receive the same center and
        // radii, and the genType argument is not passed on.
        return (shape == GenShape.SQUARE) ? new DeletionSquareExpansion(name, type, new ChunkPos(xCenter,zCenter), minRadius, maxRadius) : new DeletionCircleExpansion(name, type, new ChunkPos(xCenter,zCenter),minRadius,maxRadius);
    }
}
