/*
 * Keeps the set of feature ids RETROGEN should place, and places them into a finished chunk by
 * running that chunk's biome features for every decoration stage, limited to the chunk itself.
 */
package velrifen.common.generator;

import java.util.Collection;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.common.collect.ImmutableList;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.ChunkGenerator;
import net.minecraft.world.gen.GenerationStage;
import net.minecraft.world.gen.WorldGenRegion;
import net.minecraft.world.gen.feature.ConfiguredFeature;
import net.minecraft.world.server.ServerWorld;

import velrifen.common.manager.IProcess;
import velrifen.common.manager.ServerManager;
import velrifen.common.utils.misc.ChunkWrapper;

/**
 * The features that RETROGEN places again into finished chunks.
 */
public class RetrogenManager
{
    public static final RetrogenManager INSTANCE = new RetrogenManager();
    public static final String BLOCKED = "Retrogen Features can't be changed while a Pregen Task is running";

    /**
     * A concurrent key set, so reads and changes from different threads need no extra locking.
     */
    final Set<ResourceLocation> active = ConcurrentHashMap.newKeySet();

    public boolean enableFeature(ResourceLocation feature)
    {
        return active.add(feature);
    }

    public boolean disableFeature(ResourceLocation feature)
    {
        return active.remove(feature);
    }

    public boolean isActive(ResourceLocation feature)
    {
        return active.contains(feature);
    }

    public Set<ResourceLocation> getActive()
    {
        // Returns the live set, not a copy.
        return active;
    }

    public void setActive(Collection<ResourceLocation> features)
    {
        active.clear();
        active.addAll(features);
    }

    public boolean isBlocked()
    {
        // True while any running process blocks; deletion processes never do.
        return ServerManager.INSTANCE.getProcesses().stream().anyMatch(IProcess::isBlockingRetrogen);
    }

    public void placeFeatures(ServerWorld world, Chunk chunk)
    {
        // With nothing to place the chunk is left unmarked.
        if(active.isEmpty()) return;
        ChunkPos pos = chunk.func_76632_l();
        BlockPos start = new BlockPos(pos.field_77276_a << 4, 0, pos.field_77275_b << 4);
        // The biome is taken at the chunk's centre column, block offset 8, 8.
        Biome biome = world.func_226691_t_(start.func_177982_a(8, 0, 8));
        // The generation region holds only this chunk.
        WorldGenRegion region = new WorldGenRegion(world, ImmutableList.of(new ChunkWrapper(chunk)));
        ChunkGenerator<?> generator = world.func_72863_F().func_201711_g();
        // Seeded with the packed chunk position, so a chunk gets the same random sequence on every
        // run.
        Random rand = new Random(pos.func_201841_a());
        for(GenerationStage.Decoration stage : GenerationStage.Decoration.values())
        {
            for(ConfiguredFeature<?, ?> feature : biome.func_203607_a(stage))
            {
                if(active.contains(feature.field_222737_a.getRegistryName()))
                    feature.func_222734_a(region, generator, rand, start);
            }
        }
        // Marks the chunk as changed so it is saved with the new features.
        chunk.func_177427_f(true);
    }
}
