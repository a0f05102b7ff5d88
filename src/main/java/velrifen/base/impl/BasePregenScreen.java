/*
 * Base screen whose widgets and drawing are placed relative to the screen center. init records the
 * center, and the register helpers offset by it and add the widget through addButton, so
 * subclasses call super.init() before registering anything. PregenSlider adds mouse-wheel stepping
 * to the Forge slider, and sendToServer passes packets to NetworkManager.
 */
package velrifen.base.impl;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.fml.client.gui.widget.Slider;

import velrifen.common.networking.NetworkManager;

/** A screen laid out around its center: the helpers take positions relative to centerX/centerY. */
public class BasePregenScreen extends Screen {

    /**
     * Zero until init runs; init recomputes them from the current width and height.
     */
    public int centerX, centerY;

    public BasePregenScreen(ITextComponent title) {
        super(title);
    }

    @Override
    protected void init() {
        centerX = width / 2;
        centerY = height / 2;
    }

    public Button registerButton(int x, int y, int width, int height, String text, Button.IPressable onPress) {
        return addButton(new Button(centerX + x, centerY + y, width, height, text, onPress));
    }

    public PregenSlider registerSlider(int x, int y, int width, int height, String prefix, String suffix, int min, int max, int current, Slider.ISlider listener) {
        return addButton(new PregenSlider(centerX + x, centerY + y, width, height, prefix, suffix, min, max, current, listener));
    }

    public TextFieldWidget registerText(int x, int y, int width, int height, String text) {
        return addButton(new TextFieldWidget(font, centerX + x, centerY + y, width, height, text));
    }

    /** A box of the given half sizes around the offset center, with a bevel that is dark on top when inset. */
    public void drawRectangle(int halfWidth, int halfHeight, int xOffset, int yOffset, int color, boolean inset) {
        // Corners come from the half sizes: with centerX 160, xOffset 0 and halfWidth 50, x1 is
        // 110 and x2 is 210.
        int x1 = centerX + xOffset - halfWidth, x2 = x1 + 2 * halfWidth, y1 = centerY + yOffset - halfHeight, y2 = y1 + 2 * halfHeight;
        // Three layered fills. The full box gives the bottom and right edge, the box one pixel
        // short on those sides gives the top and left edge, and the box inset one pixel on every
        // side takes the fill color. Inset boxes are white at the bottom right and dark at the top
        // left, and raised boxes reverse this.
        fill(x1, y1, x2, y2, inset ? 0xffFFFFFF : 0xff555555);
        fill(x1, y1, x2 - 1, y2 - 1, inset ? 0xff373737 : 0xffFFFFFF);
        fill(x1 + 1, y1 + 1, x2 - 1, y2 - 1, color);
    }

    public void drawCenterText(String text, int x, int y, int color) {
        drawCenteredString(font, text, centerX + x, centerY + y, color);
    }

    /** The text ends at x. */
    public void drawLeftText(String text, int x, int y, int color) {
        drawString(font, text, centerX + x - font.func_78256_a(text), centerY + y, color);
    }

    public void drawText(String text, int x, int y, int color) {
        drawString(font, text, centerX + x, centerY + y, color);
    }

    public void sendToServer(Object packet) {
        NetworkManager.INSTANCE.sendToServer(packet);
    }

    /** A whole-number slider that the mouse wheel moves by scrollEffect a step. */
    public static class PregenSlider extends Slider {
        /**
         * Zero by default, which leaves the wheel unhandled.
         */
        int scrollEffect;

        public PregenSlider(int x, int y, int width, int height, String prefix, String suffix, int min, int max, int current, ISlider listener) {
            // Decimals off and the value text drawn, with a press handler that does nothing.
            super(x, y, width, height, prefix, suffix, min, max, current, false, true, button -> {}, listener);
        }

        public PregenSlider setScrollEffect(int effect) {
            scrollEffect = effect;
            return this;
        }

        public boolean mouseScrolled(double mouseX, double mouseY, double scroll) {
            // Returning false reports the scroll as not handled.
            if (scrollEffect == 0) return false;
            // The cast applies to scroll alone, before the multiply: a scroll of 1.0 with effect 5
            // adds 5, and a scroll of 0.5 adds 0.
            setValue(getValueInt() + (int) scroll * scrollEffect);
            updateSlider();
            return true;
        }
    }
}
