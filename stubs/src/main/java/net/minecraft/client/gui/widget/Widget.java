// Stand-in for Minecraft 1.15.2: a widget.
package net.minecraft.client.gui.widget;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.IGuiEventListener;

public abstract class Widget extends AbstractGui implements IGuiEventListener {
    public int x;
    public int y;
    public int width;
    protected int height;
    public boolean active = true;
    public boolean visible = true;
    private String message;

    public Widget(int x, int y, int width, int height, String message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public void onClick(double mouseX, double mouseY) { }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!active || button != 0 || !clicked(mouseX, mouseY)) return false;
        // No click sound plays here, unlike Minecraft's Widget.
        onClick(mouseX, mouseY);
        return true;
    }

    protected boolean clicked(double mouseX, double mouseY) {
        return visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }
}
