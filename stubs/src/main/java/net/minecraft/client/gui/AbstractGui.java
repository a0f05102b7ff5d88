// Stand-in for Minecraft 1.15.2: GUI drawing helpers; nothing is drawn.
package net.minecraft.client.gui;

public abstract class AbstractGui {
    public static void fill(int x1, int y1, int x2, int y2, int color) { }

    protected void hLine(int x1, int x2, int y, int color) { }

    public void drawCenteredString(FontRenderer font, String text, int x, int y, int color) { }

    public void drawString(FontRenderer font, String text, int x, int y, int color) { }
}
