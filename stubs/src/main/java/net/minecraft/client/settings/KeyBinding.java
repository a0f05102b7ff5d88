// Stand-in for Minecraft 1.15.2: a key binding.
package net.minecraft.client.settings;

public class KeyBinding {
    private int pressTime;

    /**
     * All arguments are ignored here, unlike Minecraft, which keeps them.
     */
    public KeyBinding(String description, int keyCode, String category) { }

    /** isPressed: true once for each press not yet taken. */
    public boolean func_151468_f() {
        if (pressTime == 0) return false;
        pressTime--;
        return true;
    }

    /** Stand-in: the key is pressed. */
    public void press() { pressTime++; }
}
