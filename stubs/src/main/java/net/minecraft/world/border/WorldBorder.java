// Stand-in for Minecraft 1.15.2: WorldBorder, a square border given by its centre and diameter.
package net.minecraft.world.border;

public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double diameter = 6.0E7D;

    public double func_177741_h() { return diameter; }

    public double func_177731_f() { return centerX; }

    public double func_177721_g() { return centerZ; }

    /**
     * No listener is notified here, unlike Minecraft.
     */
    public void func_177750_a(double newSize) { diameter = newSize; }

    public void func_177739_c(double x, double z) {
        centerX = x;
        centerZ = z;
    }
}
