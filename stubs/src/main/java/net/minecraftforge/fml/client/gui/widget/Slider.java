// Stand-in for Forge: a slider button.
package net.minecraftforge.fml.client.gui.widget;

import net.minecraft.client.gui.widget.button.Button;

public class Slider extends Button {
    private final String prefix, suffix;
    private final double minValue, maxValue;
    private final ISlider parent;
    private double sliderValue;

    /**
     * showDec and drawStr are ignored here, so the label always shows the rounded whole value;
     * Forge's slider can show decimals or no text.
     */
    public Slider(int xPos, int yPos, int width, int height, String prefix, String suf, double minVal, double maxVal, double currentVal,
                  boolean showDec, boolean drawStr, IPressable handler, ISlider par) {
        super(xPos, yPos, width, height, prefix + Math.round(currentVal) + suf, handler);
        this.prefix = prefix;
        suffix = suf;
        minValue = minVal;
        maxValue = maxVal;
        parent = par;
        sliderValue = (currentVal - minValue) / (maxValue - minValue);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        sliderValue = (mouseX - (x + 4)) / (width - 8);
        updateSlider();
    }

    public void updateSlider() {
        sliderValue = Math.max(0, Math.min(1, sliderValue));
        setMessage(prefix + getValueInt() + suffix);
        if (parent != null) parent.onChangeSliderValue(this);
    }

    public int getValueInt() { return (int) Math.round(getValue()); }

    public double getValue() { return sliderValue * (maxValue - minValue) + minValue; }

    public void setValue(double value) {
        sliderValue = (value - minValue) / (maxValue - minValue);
        updateSlider();
    }

    public interface ISlider {
        void onChangeSliderValue(Slider slider);
    }
}
