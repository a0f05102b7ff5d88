// Stand-in for Minecraft 1.15.2: receives GUI input.
package net.minecraft.client.gui;

public interface IGuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }

    default boolean mouseScrolled(double mouseX, double mouseY, double scroll) { return false; }

    default boolean charTyped(char c, int modifiers) { return false; }
}
