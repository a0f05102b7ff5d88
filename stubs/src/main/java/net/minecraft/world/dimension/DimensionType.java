// Stand-in for Minecraft 1.15.2: DimensionType, the three vanilla dimensions, their ids, names and save folders.
package net.minecraft.world.dimension;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class DimensionType extends ForgeRegistryEntry<DimensionType> {
    public static final DimensionType field_223227_a_ = new DimensionType(0, "", "overworld");
    public static final DimensionType field_223228_b_ = new DimensionType(-1, "DIM-1", "the_nether");
    public static final DimensionType field_223229_c_ = new DimensionType(1, "DIM1", "the_end");
    /**
     * Only these three types are known here, so lookups and getAll never see dimension types that
     * mods register, as the game's registry would.
     */
    private static final List<DimensionType> ALL = ImmutableList.of(field_223227_a_, field_223228_b_, field_223229_c_);
    private final int id;
    private final String directory;

    private DimensionType(int id, String directory, String name) {
        this.id = id;
        this.directory = directory;
        setRegistryName(new ResourceLocation("minecraft", name));
    }

    public int func_186068_a() { return id; }

    public File func_212679_a(File worldDir) {
        return directory.isEmpty() ? worldDir : new File(worldDir, directory);
    }

    @Nullable
    public static DimensionType func_193417_a(ResourceLocation name) {
        return ALL.stream().filter(type -> type.getRegistryName().equals(name)).findFirst().orElse(null);
    }

    public static Iterable<DimensionType> getAll() { return ALL; }

    @Override
    public String toString() {
        return getRegistryName().toString();
    }
}
