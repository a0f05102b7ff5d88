// Stand-in for Minecraft 1.15.2: the game window.
package net.minecraft.client;

public class MainWindow {
    /**
     * A fixed value here; Minecraft's window gives a size that follows the actual window.
     */
    public int func_198107_o() { return 427; }

    public int func_198087_p() { return 240; }
}
