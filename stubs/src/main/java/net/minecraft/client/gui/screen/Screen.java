// Stand-in for Minecraft 1.15.2: a screen holding widgets.
package net.minecraft.client.gui.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.util.text.ITextComponent;

public abstract class Screen extends AbstractGui implements IGuiEventListener {
    private static boolean shiftDown;
    protected final ITextComponent title;
    protected final List<Widget> buttons = new ArrayList<>();
    protected Minecraft minecraft;
    protected FontRenderer font;
    public int width;
    public int height;
    private Widget focused;

    protected Screen(ITextComponent title) { this.title = title; }

    public Minecraft getMinecraft() { return minecraft; }

    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.field_71466_p;
        this.width = width;
        this.height = height;
        buttons.clear();
        focused = null;
        init();
    }

    protected void init() { }

    protected <T extends Widget> T addButton(T button) {
        buttons.add(button);
        return button;
    }

    /**
     * Empty here; Minecraft's Screen renders each button.
     */
    public void render(int mouseX, int mouseY, float partialTicks) { }

    /**
     * Draws nothing; Minecraft fills the background.
     */
    public void renderBackground() { }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (Widget child : buttons) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                focused = child;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean charTyped(char c, int modifiers) { return focused != null && focused.charTyped(c, modifiers); }

    /**
     * Reads the flag set by setShiftDown, not the keyboard as Minecraft does.
     */
    public static boolean hasShiftDown() { return shiftDown; }

    /** Stand-in: holds or releases shift. */
    public static void setShiftDown(boolean down) { shiftDown = down; }
}
