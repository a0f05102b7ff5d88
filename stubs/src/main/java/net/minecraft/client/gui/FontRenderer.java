// Stand-in for Minecraft 1.15.2: the font (6 pixels a character).
package net.minecraft.client.gui;

public class FontRenderer {
    /** getStringWidth. */
    public int func_78256_a(String text) { return 6 * text.length(); }
}
