// Stand-in for Forge: a registry of named entries.
package net.minecraftforge.registries;

import java.util.Set;
import net.minecraft.util.ResourceLocation;

public interface IForgeRegistry<V> {
	Set<ResourceLocation> getKeys();

	V getValue(ResourceLocation key);
}
