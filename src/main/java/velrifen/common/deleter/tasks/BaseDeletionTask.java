/*
 * Holds a deletion task's name and dimension, saves them to NBT under the name and dimension keys
 * and reads them back, and lists the region files in that dimension's save folder for the
 * subclasses to scan.
 */
package velrifen.common.deleter.tasks;

import java.io.File;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

public abstract class BaseDeletionTask implements IDeletionTask
{
    String name;
    DimensionType type;

    public BaseDeletionTask(CompoundNBT nbt)
    {
        name = nbt.func_74779_i("name");
        // Should the lookup find no dimension for the stored id, type is null and isValid rejects
        // the task.
        type = DimensionType.func_193417_a(new ResourceLocation(nbt.func_74779_i("dimension")));
    }

    public BaseDeletionTask(String name, DimensionType type)
    {
        this.name = name;
        this.type = type;
    }

    @Override
    public CompoundNBT write()
    {
        CompoundNBT nbt = new CompoundNBT();
        nbt.func_74778_a("name", name);
        nbt.func_74778_a("dimension", type.getRegistryName().toString());
        return nbt;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public DimensionType getDimension()
    {
        return type;
    }

    @Override
    public boolean isValid()
    {
        return name != null && !name.isEmpty() && type != null;
    }

    public File getSaveFile()
    {
        ServerWorld world = ServerLifecycleHooks.getCurrentServer().func_71218_a(type);
        return type.func_212679_a(world.func_217485_w().func_75765_b());
    }

    public File[] getRegionFiles()
    {
        // Only names like r.-1.2.mca match; listFiles gives null when the folder is missing or
        // unreadable, which becomes an empty array so callers can always loop.
        File[] files = new File(getSaveFile(), "region").listFiles((dir, file) -> file.matches("r\\.-?\\d+\\.-?\\d+\\.mca"));
        return files == null ? new File[0] : files;
    }
}
