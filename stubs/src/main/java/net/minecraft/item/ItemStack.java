// Stand-in for Minecraft 1.15.2: only its decimal format.
package net.minecraft.item;

import java.text.DecimalFormat;

public final class ItemStack {
	public static final DecimalFormat field_111284_a = new DecimalFormat("#.##");
}
