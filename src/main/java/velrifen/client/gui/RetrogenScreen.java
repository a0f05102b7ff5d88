/*
 * Shows every registered world feature in pages of nine rows, each row with Enable and Disable
 * buttons. The constructor copies and sorts the feature keys and sends a sync request to the
 * server. init lays out the fixed buttons. render updates button visibility and activity from
 * RetrogenManager before drawing the rows, while scrolling or the -/+ buttons change offset. A
 * toggle updates RetrogenManager locally right away and sends a RetrogenChangeRequest for each
 * changed feature.
 */
package velrifen.client.gui;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.registries.ForgeRegistries;

import velrifen.base.impl.BasePregenScreen;
import velrifen.common.generator.ChunkLogger;
import velrifen.common.generator.RetrogenManager;
import velrifen.common.networking.retrogen.RetrogenChangeRequest;
import velrifen.common.networking.retrogen.RetrogenSyncRequest;

public class RetrogenScreen extends BasePregenScreen {

    /**
     * A snapshot of the feature keys taken when the screen is constructed, kept in sorted order
     * for display.
     */
    List<ResourceLocation> features;
    /**
     * Index of the first visible row, kept between 0 and max(0, size - 9).
     */
    int offset;
    /**
     * Two buttons per row for nine rows: index 2*i holds Enable and 2*i+1 holds Disable.
     */
    Button[] buttonArray;

    public RetrogenScreen() {
        super(new StringTextComponent("Retogen Settings"));
        features = new ObjectArrayList<>(ForgeRegistries.FEATURES.getKeys());
        offset = 0;
        buttonArray = new Button[18];

        // Sent before the screen opens; render reads RetrogenManager every frame, so state changes
        // that arrive later show up without reopening.
        sendToServer(new RetrogenSyncRequest());

        features.sort(this::sort);
    }

    @Override
    protected void init() {
        super.init();

        registerButton(-30, 82, 60, 14, "Back", button -> this.back());
        registerButton(116, -91, 14, 14, "-", button -> this.move(-1));
        registerButton(131, -91, 14, 14, "+", button -> this.move(1));

        // Rows start at -75 and are 17 apart, so the ninth row sits at -75 + 8*17 = 61.
        int yOffset = -75;
        for (int i = 0; i < 9; i++) {
            // Copied into a final local so each lambda captures its own row number instead of the
            // loop variable.
            final int index = i;
            buttonArray[i * 2] = registerButton(105, yOffset, 40, 16, "Enable", button -> this.trigger(index, true));
            buttonArray[i * 2 + 1] = registerButton(54, yOffset, 50, 16, "Disable", button -> this.trigger(index, false));
            yOffset += 17;
        }

    }

    private int sort(ResourceLocation key, ResourceLocation value) {
        // Orders by func_110624_b ignoring case and breaks ties with func_110623_a, so keys that
        // share the first part stay together.
        int result = key.func_110624_b().compareToIgnoreCase(value.func_110624_b());
        if (result != 0) return result;

        return key.func_110623_a().compareToIgnoreCase(value.func_110623_a());
    }

    private void move(int shift) {
        // The bound is max(0, size - 9): with 20 features offset stays within 0 to 11, so the last
        // page still fills nine rows, and with fewer than nine it stays 0.
        offset = MathHelper.func_76125_a(offset + shift, 0, Math.max(0, features.size() - 9));
    }

    private void back() {
        this.getMinecraft().func_147108_a(new WorldScreen());
    }

    private void trigger(int index, boolean enable) {
        // Shift-click applies the choice to every feature in the list, not only the visible rows,
        // and sends one request per feature.
        if (Screen.hasShiftDown()) {
            for (ResourceLocation location : features) {
                if (enable) {
                    RetrogenManager.INSTANCE.enableFeature(location);
                } else {
                    RetrogenManager.INSTANCE.disableFeature(location);
                }
                sendToServer(new RetrogenChangeRequest(location, enable));
            }
        } else if (this.offset + index < this.features.size()) {
            if (enable) {
                RetrogenManager.INSTANCE.enableFeature(features.get(offset + index));
            } else {
                RetrogenManager.INSTANCE.disableFeature(features.get(offset + index));
            }
            sendToServer(new RetrogenChangeRequest(features.get(offset + index), enable));
        }
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        // Button state is refreshed each frame before super.render draws the widgets, so it
        // follows RetrogenManager as changes arrive.
        for (int i = 0; i < 9; i++) {
            int index = offset + i;
            boolean visible = index < features.size();
            buttonArray[i * 2].visible = visible;
            buttonArray[i * 2 + 1].visible = visible;
            if (visible) {
                boolean enabled = RetrogenManager.INSTANCE.isActive(features.get(index));
                // Only the button that would change the current state is clickable: Enable for an
                // inactive feature, Disable for an active one.
                buttonArray[i * 2].active = !enabled;
                buttonArray[i * 2 + 1].active = enabled;
            }
        }

        this.renderBackground();
        //draw Outer Panel & Internal
        this.drawRectangle(150, 100, 0, 0, 0xffC6C6C6, false);
        this.drawRectangle(145, 76, 0, 1, 0xff8B8B8B, true);

        // Eight separators for nine rows, starting at -59 and 17 apart, so each falls between two
        // button rows.
        for (int i = 0; i < 8; i++) {
            this.hLine(this.centerX - 145, this.centerX + 144, -59 + 17 * i + this.centerY, 0xff373737);
        }
        super.render(mouseX, mouseY, partialTicks);
        //Render Titles
        this.drawCenterText("Retrogen Generators", 4, -95, 0x404040);

        // Shows the current offset over the largest offset, for example "3/11" with 20 features.
        this.drawLeftText(offset + "/" + Math.max(0, features.size() - 9), 114, -85, 0x404040);

        int startY = -71;
        for (int i = 0; i + offset < features.size() && i < 9; i++) {
            ResourceLocation location = features.get(i + offset);
            TextFormatting format = RetrogenManager.INSTANCE.isActive(location) ? TextFormatting.GREEN : TextFormatting.DARK_RED;
            this.drawText(format + ChunkLogger.toPascalCase(location.func_110623_a()) + TextFormatting.RESET
                    + " (" + TextFormatting.BLUE + ChunkLogger.toPascalCase(location.func_110624_b()) + TextFormatting.RESET + ")", -144, startY, 0x404040);
            startY += 17;
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scroll) {
        // The cast truncates, so a delta smaller than 1 in size becomes 0 and leaves the event
        // unhandled; a positive delta lowers offset within the same bounds as move.
        int scrolling = (int) scroll;
        if (scrolling != 0) {
            this.offset = MathHelper.func_76125_a(this.offset - scrolling, 0, Math.max(0, features.size() - 9));
            return true;
        }
        return false;
    }
}
