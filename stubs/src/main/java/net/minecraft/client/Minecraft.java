// Stand-in for Minecraft 1.15.2: the client, whose player is a player on the server; nothing is drawn.
package net.minecraft.client;

import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.event.TickEvent.ClientTickEvent;
import net.minecraftforge.event.TickEvent.Phase;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import static net.minecraftforge.common.MinecraftForge.EVENT_BUS;

public class Minecraft {
    private static Minecraft instance;
    public ClientPlayerEntity field_71439_g;
    public Screen field_71462_r;
    public final FontRenderer field_71466_p = new FontRenderer();
    private final MainWindow window = new MainWindow();

    public static Minecraft getInstance() { return instance; }

    /** Stand-in: the client (set up once) joins as the player. */
    public static Minecraft connect(MinecraftServer server, ServerPlayerEntity player) {
        if (instance == null) {
            instance = new Minecraft();
            FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());
        }
        instance.field_71462_r = null;
        instance.field_71439_g = new ClientPlayerEntity(player);
        return instance;
    }

    public MainWindow func_228018_at_() { return window; }

    public void func_147108_a(Screen screen) {
        field_71462_r = screen;
        // Unlike Minecraft, the old screen gets no removed() call and a null screen is never
        // swapped for a menu.
        if (screen != null) screen.init(this, window.func_198107_o(), window.func_198087_p());
    }

    /** Stand-in: one client tick and frame. */
    public void runTick() {
        // Posts only the END phase; Minecraft posts START first.
        EVENT_BUS.post(new ClientTickEvent(Phase.END));
        EVENT_BUS.post(new RenderGameOverlayEvent.Post(RenderGameOverlayEvent.ElementType.ALL));
        if (field_71462_r != null) field_71462_r.render(0, 0, 0);
    }
}
