/*
 * Menu screen with five full-width buttons, each opening one of the generation, deletion or
 * retrogen screens.
 */
package velrifen.client.gui;

import net.minecraft.util.text.StringTextComponent;

import velrifen.base.impl.BasePregenScreen;
import velrifen.client.gui.commands.ExpansionDeletionScreen;
import velrifen.client.gui.commands.ExpansionGenScreen;
import velrifen.client.gui.commands.SimpleDeletionScreen;
import velrifen.client.gui.commands.SimpleGenScreen;

public class WorldScreen extends BasePregenScreen {

    public WorldScreen() {
        super(new StringTextComponent("World Tools"));
    }

    @Override
    protected void init() {
        super.init();
        // Buttons are 200 wide, centered by the -100 offset, and spaced 25 apart from -60 down to
        // 40.
        registerButton(-100, -60, 200, 20, "Simple Generation", b -> minecraft.func_147108_a(new SimpleGenScreen()));
        registerButton(-100, -35, 200, 20, "Expansion Generation", b -> minecraft.func_147108_a(new ExpansionGenScreen()));
        registerButton(-100, -10, 200, 20, "Simple Deletion", b -> minecraft.func_147108_a(new SimpleDeletionScreen()));
        registerButton(-100, 15, 200, 20, "Expansion Deletion", b -> minecraft.func_147108_a(new ExpansionDeletionScreen()));
        registerButton(-100, 40, 200, 20, "Retrogen Settings", b -> minecraft.func_147108_a(new RetrogenScreen()));
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        // The background is drawn first so the widgets and the title drawn after it stay on top.
        renderBackground();
        super.render(mouseX, mouseY, partialTicks);
        // The title sits at -85, above the first button; -1 is opaque white.
        drawCenterText(title.getString(), 0, -85, -1);
    }
}
