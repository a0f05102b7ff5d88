// Stand-in for Minecraft 1.15.2: pending data-fixer upgrades of a chunk (always none here).
package net.minecraft.util.palette;

public class UpgradeData {
	public static final UpgradeData field_196994_a = new UpgradeData();
}
