// Stand-in for Minecraft 1.15.2: a block entity (none of the stand-in blocks has one).
package net.minecraft.tileentity;

public abstract class TileEntity {
}
