// Stand-in for Minecraft 1.15.2: a namespaced id.
package net.minecraft.util;

public class ResourceLocation {
	protected final String namespace, path;

	/**
	 * No character check here; Minecraft throws ResourceLocationException for invalid ids.
	 */
	public ResourceLocation(String id) { this(id.indexOf(':') > 0 ? id.substring(0, id.indexOf(':')) : "minecraft", id.substring(id.indexOf(':') + 1)); }
	public ResourceLocation(String namespace, String path) { this.namespace = namespace; this.path = path; }
	public String func_110624_b() { return namespace; }
	public String func_110623_a() { return path; }
	public String toString() { return namespace + ":" + path; }
	public boolean equals(Object o) { return o instanceof ResourceLocation && o.toString().equals(toString()); }
	public int hashCode() { return toString().hashCode(); }
}
