/*
 * Client-side key and overlay handling through one shared instance. After initClient registers the
 * key, each client tick opens the world menu when the key fires and field_71462_r is null. Each
 * full-overlay render draws up to two boxes, one of process lines and one of tracker lines, each
 * enabled, aligned and scaled by PregenConfig.
 */
package velrifen.client;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.client.registry.ClientRegistry;

import velrifen.PregenConfig;
import velrifen.base.api.Align;
import velrifen.client.gui.WorldScreen;
import velrifen.client.info.IProcessorInfo;
import velrifen.common.networking.info.TrackerInfoPacket;

public class ClientHandler extends AbstractGui {

    public static final ClientHandler INSTANCE = new ClientHandler();

    /**
     * Null until initClient runs, and onClientTick reads it, so initClient must come first.
     */
    public KeyBinding openKey;
    /**
     * The last tracker packet stored here; null until one is set.
     */
    public TrackerInfoPacket profiler;

    public void initClient() {
        openKey = new KeyBinding("key.chunkpregen.world", 80 /* P */, "key.categories.chunkpregen");
        ClientRegistry.registerKeyBinding(openKey);
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.getInstance();
        if (event.phase == TickEvent.Phase.END && openKey.func_151468_f() && mc.field_71462_r == null) {
            mc.func_147108_a(new WorldScreen());
        }
    }

    @SubscribeEvent
    public void onOverlay(RenderGameOverlayEvent.Post event) {
        // Only the ALL element is handled, so the boxes are drawn once per overlay pass.
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) return;
        PregenConfig config = PregenConfig.INSTANCE;
        if (config.pregenOverlay.get()) draw(IProcessorInfo.getLines(), config.pregenHAlign.get(), config.pregenVAlign.get(), config.pregenZoom.get());
        if (config.trackerOverlay.get()) draw(getProfilerLines(), config.trackerHAlign.get(), config.trackerVAlign.get(), config.trackerZoom.get());
    }

    public List<String> getProfilerLines() {
        TrackerInfoPacket data = profiler;
        // The field is read once into a local, so the null check and the use see the same packet.
        // Data older than TIMEOUT (3000 ms) gives an empty list, which draw skips.
        return data == null || System.currentTimeMillis() - data.received > IProcessorInfo.TIMEOUT ? new ObjectArrayList<>() : data.lines;
    }

    /** A dark box placed by the alignments; the scale sizes the box and the line spacing. */
    void draw(List<String> lines, Align horizontal, Align vertical, double scale) {
        if (lines.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        int width = 0;
        for (String line : lines) width = Math.max(width, mc.field_71466_p.func_78256_a(line));
        // Spacing scales but the text does not: at scale 1.5, lineHeight is 15 and three lines
        // give a box 49 high. The 4-pixel vertical padding is not scaled, but the horizontal
        // padding is.
        int lineHeight = (int) (10 * scale), height = lines.size() * lineHeight + 4;
        width = (int) ((width + 4) * scale);
        int x = horizontal.align(mc.func_228018_at_().func_198107_o(), width), y = vertical.align(mc.func_228018_at_().func_198087_p(), height);
        // Black with alpha 0x80, about half transparent.
        fill(x, y, x + width, y + height, 0x80000000);
        for (int i = 0; i < lines.size(); i++) drawString(mc.field_71466_p, lines.get(i), x + 2, y + 2 + i * lineHeight, 0xFFFFFF);
    }
}
