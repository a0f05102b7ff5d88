// Stand-in for Minecraft 1.15.2: a one-line text field.
package net.minecraft.client.gui.widget;

import java.util.function.Consumer;

import net.minecraft.client.gui.FontRenderer;

public class TextFieldWidget extends Widget {
    private String text = "";
    private boolean focused;
    private Consumer<String> responder;

    public TextFieldWidget(FontRenderer font, int x, int y, int width, int height, String message) { super(x, y, width, height, message); }

    /** setText. */
    public void func_146180_a(String text) {
        this.text = text;
        if (responder != null) responder.accept(text);
    }

    /** getText. */
    public String func_146179_b() { return text; }

    /** setResponder. */
    public void func_212954_a(Consumer<String> responder) { this.responder = responder; }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) { return focused = clicked(mouseX, mouseY); }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!focused || !active) return false;
        // Appends at the end with no character filter or length limit, unlike Minecraft's insert
        // at the cursor.
        func_146180_a(text + c);
        return true;
    }
}
