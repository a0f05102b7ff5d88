// Stand-in for Minecraft 1.15.2: World, a dimension's blocks, biomes, spawn, border and time.
package net.minecraft.world;

import net.minecraft.block.BlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeContainer;
import net.minecraft.world.border.WorldBorder;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.ChunkStatus;
import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.dimension.Dimension;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerChunkProvider;

public abstract class World implements IWorld {
    public final Dimension field_73011_w;
    private final WorldBorder worldBorder = new WorldBorder();
    /**
     * Fixed here; Minecraft reads the spawn from the world's saved data and can move it.
     */
    private final BlockPos spawn = new BlockPos(0, 64, 0);
    protected long gameTime;

    protected World(DimensionType type) {
        this.field_73011_w = new Dimension(type);
    }

    public abstract ServerChunkProvider func_72863_F();

    public Chunk func_212866_a_(int x, int z) {
        return (Chunk) func_72863_F().func_212849_a_(x, z, ChunkStatus.field_222617_m, true);
    }

    @Override
    public BlockState func_180495_p(BlockPos pos) {
        return func_212866_a_(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4).func_180495_p(pos);
    }

    @Override
    public boolean func_180501_a(BlockPos pos, BlockState state, int flags) {
        return func_212866_a_(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4).func_177436_a(pos, state, false) != null;
    }

    public Biome func_226691_t_(BlockPos pos) {
        int x = pos.func_177958_n() >> 4, z = pos.func_177952_p() >> 4;
        IChunk chunk = func_72863_F().func_212849_a_(x, z, ChunkStatus.field_222608_d, false);
        BiomeContainer biomes = chunk != null ? chunk.func_225549_i_() : new BiomeContainer(new ChunkPos(x, z));
        return biomes.func_225526_b_(pos.func_177958_n() >> 2, pos.func_177956_o() >> 2, pos.func_177952_p() >> 2);
    }

    public Dimension func_201675_m() { return field_73011_w; }

    public BlockPos func_175694_M() { return spawn; }

    public WorldBorder func_175723_af() { return worldBorder; }

    public long func_82737_E() { return gameTime; }
}
