// Stand-in for Forge: a registry entry that knows its registry name.
package net.minecraftforge.registries;

import net.minecraft.util.ResourceLocation;

public abstract class ForgeRegistryEntry<V> {
	private ResourceLocation registryName;

	@SuppressWarnings("unchecked")
	public final V setRegistryName(ResourceLocation name) { registryName = name; return (V) this; }

	public ResourceLocation getRegistryName() { return registryName; }
}
