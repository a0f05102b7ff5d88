// Stand-in for Minecraft 1.15.2: the start of a structure in a chunk (the stand-in world has none).
package net.minecraft.world.gen.feature.structure;

public abstract class StructureStart {
}
