/*
 * Drives the pregen screens through a test client the way a player would, then checks the task or
 * chat message that results on the server. Each test calls open first, which boots the world,
 * joins a player at the given level and sets the mc and player fields the helpers use. widget
 * finds controls by label prefix in the screen's private buttons list, and click, scroll and type
 * act on what it finds. Server ticks are run in between so the screen and the task can move on.
 */
package velrifen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.entity.player.ServerPlayerEntity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import velrifen.base.impl.BaseCommandScreen;
import velrifen.base.impl.BasePregenScreen.PregenSlider;
import velrifen.client.ClientHandler;
import velrifen.client.gui.RetrogenScreen;
import velrifen.client.gui.WorldScreen;
import velrifen.common.base.TaskStorage;
import velrifen.common.generator.tasks.CircleTask;
import velrifen.common.generator.tasks.ITask;
import velrifen.common.generator.tasks.SquareExpansionTask;

/** The screens as a player uses them: the key, clicks, the mouse wheel and typing, then the task on the server. */
public class ClientScreensTest {
    @TempDir
    File dir;
    /**
     * Set by open; every helper below acts on its screen.
     */
    Minecraft mc;
    ServerPlayerEntity player;

    @AfterEach
    void stop() {
        TestServer.stop();
    }

    /** Boots, connects a client and opens the screen through the key and WorldScreen. */
    Screen open(int opLevel, String button) {
        TestServer.boot(new File(dir, "world"));
        player = TestServer.join("steve", opLevel);
        mc = TestServer.client(player);
        ClientHandler.INSTANCE.openKey.press();
        TestServer.tick(1);
        assertTrue(mc.field_71462_r instanceof WorldScreen);
        click(button);
        return mc.field_71462_r;
    }

    /**
     * Returns the first widget whose label starts with prefix, or the first text field when prefix
     * is empty; it fails the test when nothing matches, so callers never get null.
     */
    @SuppressWarnings("unchecked")
    Widget widget(String prefix) {
        try {
            Field field = Screen.class.getDeclaredField("buttons");
            field.setAccessible(true);
            for (Widget w : (List<Widget>) field.get(mc.field_71462_r))
                if (prefix.isEmpty() ? w instanceof TextFieldWidget : w.getMessage().startsWith(prefix)) return w;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return fail("no widget " + prefix);
    }

    /**
     * Clicks one pixel inside the widget's top-left corner with button 0, going through the screen
     * so the click is dispatched as a real one would be.
     */
    void click(String prefix) {
        Widget w = widget(prefix);
        mc.field_71462_r.mouseClicked(w.x + 1, w.y + 1, 0);
    }

    /**
     * Negative steps scroll down; afterwards the label is read again and must equal expected
     * exactly.
     */
    void scroll(String prefix, int steps, String expected) {
        widget(prefix).mouseScrolled(0, 0, steps);
        assertEquals(expected, widget(prefix).getMessage());
    }

    /**
     * Focuses the first text field by clicking it, then feeds each character as typing would.
     */
    void type(String name) {
        Widget field = widget("");
        mc.field_71462_r.mouseClicked(field.x + 1, field.y + 1, 0);
        for (char c : name.toCharArray()) mc.field_71462_r.charTyped(c, 0);
    }

    /**
     * Waits up to 400 ticks for any chat line sent to the player that contains text.
     */
    boolean told(String text) {
        return TestServer.tickUntil(() -> player.received.stream().anyMatch(l -> l.contains(text)), 400);
    }

    @Test
    void simpleGeneration() {
        Screen screen = open(4, "Simple Generation");
        // Across these tests each notch moves a radius by one chunk: 98 notches down from 100
        // leave 2, and 99 leave 1.
        scroll("Radius: ", -98, "Radius: 2 Chunks");
        // One click switches the shape, which is why the task below is a CircleTask; one click on
        // GenType shows NormalGen, stored as gen type 2.
        click("Shape: ");
        click("GenType: ");
        assertEquals("GenType: NormalGen", widget("GenType: ").getMessage());
        // Without a name the start button does nothing and the screen stays open.
        click("Pregen!");
        assertSame(screen, mc.field_71462_r, "no start without a name");
        type("sg");
        click("Pregen!");
        // Once a name is typed, starting closes the screen, and the task must become active within
        // 100 ticks.
        assertNull(mc.field_71462_r);
        assertTrue(TestServer.tickUntil(() -> TaskStorage.getGenStorage().isTaskActive("sg"), 100));
        ITask task = TaskStorage.getGenStorage().getTask("sg");
        assertTrue(task instanceof CircleTask && task.getGenType() == 2);
        assertTrue(told("sg"));
    }

    @Test
    void expansionGeneration() {
        BaseCommandScreen screen = (BaseCommandScreen) open(4, "Expansion Generation");
        type("eg");
        // Both radii end at 1, min 99 notches down from 100 and max 149 down from 150; equal radii
        // keep the start button inactive until max rises to 3.
        scroll("MinRadius: ", -99, "MinRadius: 1 Chunks");
        scroll("MaxRadius: ", -149, "MaxRadius: 1 Chunks");
        TestServer.tick(1);
        assertFalse(screen.startButton.active, "max must be above min");
        scroll("MaxRadius: ", 2, "MaxRadius: 3 Chunks");
        TestServer.tick(1);
        click("Pregen!");
        assertTrue(TestServer.tickUntil(() -> TaskStorage.getGenStorage().isTaskActive("eg"), 100));
        assertTrue(TaskStorage.getGenStorage().getTask("eg") instanceof SquareExpansionTask);
    }

    @Test
    void simpleDeletion() {
        open(4, "Simple Deletion");
        scroll("Radius: ", -99, "Radius: 1 Chunks");
        type("sd");
        click("Delete!");
        assertTrue(told("Deletion Finished"));
    }

    @Test
    void expansionDeletion() {
        open(4, "Expansion Deletion");
        // Back returns to WorldScreen, and the deletion screen is then opened a second time.
        click("Back");
        assertTrue(mc.field_71462_r instanceof WorldScreen);
        click("Expansion Deletion");
        click("Shape: ");
        // Max is lowered first, 140 notches to 10, before min drops 95 to 5, so max stays above
        // min.
        scroll("MaxRadius: ", -140, "MaxRadius: 10 Chunks");
        scroll("MinRadius: ", -95, "MinRadius: 5 Chunks");
        type("ed");
        TestServer.tick(1);
        click("Delete!");
        assertTrue(told("Deletion Finished"));
    }

    @Test
    void refusedWithoutPermission() {
        // At level 0 the screens still open and the slider is a PregenSlider, but the server
        // answers the start with a permission message and stores no task.
        open(0, "Retrogen Settings");
        assertTrue(mc.field_71462_r instanceof RetrogenScreen);
        click("Back");
        click("Simple Generation");
        assertTrue(widget("Radius: ") instanceof PregenSlider);
        type("no");
        click("Pregen!");
        assertTrue(told("permission"));
        assertFalse(TaskStorage.hasTask("no"));
    }
}
