package velrifen.common.deleter.tasks;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.io.File;
import java.util.BitSet;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.chunk.storage.RegionFile;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

import velrifen.common.deleter.ChunkDeleter;
import velrifen.common.manager.IProcess;

public abstract class BaseDeletionTask implements IDeletionTask
{
    String name;
    DimensionType type;

    public BaseDeletionTask(CompoundNBT nbt)
    {
        name = nbt.func_74779_i("name");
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

    /**
     * The dimension's save folder in the running server's world.
     */
    public File getSaveFile()
    {
        ServerWorld world = ServerLifecycleHooks.getCurrentServer().func_71218_a(type);
        return type.func_212679_a(world.func_217485_w().func_75765_b());
    }

    public File[] getRegionFiles()
    {
        File[] files = new File(getSaveFile(), "region").listFiles((dir, file) -> file.matches("r\\.-?\\d+\\.-?\\d+\\.mca"));
        return files == null ? new File[0] : files;
    }

    interface Shape
    {
        boolean contains(int x, int z);
    }

    /**
     * Marks the stored chunks whose position relative to the center lies in the shape, keyed by
     * region the way DeletionExcess keys them. Regions outside the radius are not opened.
     */
    ChunkDeleter scan(ServerWorld world, IProcess.PrepaireProgress progress, ChunkPos center, int radius, Shape shape)
    {
        Long2ObjectMap<BitSet> toDelete = new Long2ObjectOpenHashMap<>();
        File[] files = getRegionFiles();
        progress.setMax(files.length * 1024L);
        for(File subFile : files)
        {
            if(!progress.isAlive())
                break;
            String[] name = subFile.getName().split("\\.");
            int minX = (Integer.parseInt(name[1]) << 5) - center.field_77276_a;
            int minZ = (Integer.parseInt(name[2]) << 5) - center.field_77275_b;
            if(minX <= radius && minX + 31 >= -radius && minZ <= radius && minZ + 31 >= -radius)
            {
                try(RegionFile file = new RegionFile(subFile, subFile.getParentFile()))
                {
                    BitSet set = new BitSet(1024);
                    for(int i = 0; i < 1024; i++)
                    {
                        if(shape.contains(minX + i % 32, minZ + i / 32) && file.func_222667_d(new ChunkPos(i % 32, i / 32)))
                            set.set(i);
                    }
                    if(!set.isEmpty())
                        toDelete.put(ChunkPos.func_77272_a(minX >> 5, minZ >> 5), set);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            progress.growValue(1024);
        }
        return new ChunkDeleter(type, getSaveFile(), world).init(toDelete, center, progress);
    }
}
