/*
 * Checks what generation tasks write to disk: the chunk sets of the shape builders, radius,
 * expansion and worldborder tasks, the skip rules of each generation type, the multithreaded
 * switch, the process queue and benchmarks. Most tests start a command through gen, which waits
 * for the next finish line in the log. They then read the region files through stored and full and
 * compare the chunks stored as full against a set built by ChunkShapeBuilder. folder picks which
 * dimension's region files stored reads, so a test points it elsewhere to check another dimension
 * and then sets it back.
 */
package velrifen;

import static org.junit.jupiter.api.Assertions.*;

import it.unimi.dsi.fastutil.longs.*;

import java.io.*;
import java.util.*;
import java.util.concurrent.*;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.chunk.storage.RegionFile;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import velrifen.common.generator.ChunkShapeBuilder;
import velrifen.common.generator.overrider.CustomTaskPriorityQueue;
import velrifen.common.generator.tasks.*;
import velrifen.common.manager.IProcess.PrepaireProgress;
import velrifen.common.utils.misc.ReflectionHelper;

public class GenerationTest {
    @TempDir
    File dir;
    /**
     * Folder of the booted world; boot sets folder to the same place.
     */
    File world;
    /** The dimension folder stored() reads. */
    File folder;
    ServerWorld overworld;

    @AfterEach
    void stop() {
        TestServer.stop();
    }

    /**
     * Sets make the comparisons ignore order and duplicates in the builders' lists.
     */
    static LongSet set(LongList list) {
        return new LongOpenHashSet(list);
    }

    /**
     * The half-open square of radius r around chunk x, z; radius 3 gives 6 x 6 = 36 chunks.
     */
    static LongSet square(int x, int z, int r) {
        return set(ChunkShapeBuilder.getSquareShape(x, z, r, new PrepaireProgress()));
    }

    static long count(String text) {
        return TestServer.log().stream().filter(l -> l.contains(text)).count();
    }

    /** Runs the command and ticks until its task finished. */
    static void gen(String command) {
        // Counted before the command so an earlier finish line cannot end the wait.
        long done = count("Pregenation Finished");
        TestServer.run(command);
        assertTrue(TestServer.tickUntil(() -> count("Pregenation Finished") > done, 20000), command);
    }

    /** The status of each stored chunk within 16 of x, z. */
    Map<Long, String> stored(int x, int z) throws IOException {
        Map<Long, String> map = new HashMap<>();
        // 1024 = 32 x 32 chunks, x - 16 to x + 15 and likewise for z; i % 32 is the column and i /
        // 32 the row, so i = 33 is x - 15, z - 15. Missing region files are skipped.
        for (int i = 0; i < 1024; i++) {
            ChunkPos pos = new ChunkPos(x - 16 + i % 32, z - 16 + i / 32);
            File file = new File(folder, "region/r." + (pos.field_77276_a >> 5) + "." + (pos.field_77275_b >> 5) + ".mca");
            if (file.exists()) try (RegionFile region = new RegionFile(file, folder); DataInputStream in = region.func_222666_a(pos)) {
                if (in != null) map.put(pos.func_201841_a(), CompressedStreamTools.func_74794_a(in).func_74775_l("Level").func_74779_i("Status"));
            }
        }
        return map;
    }

    /**
     * Positions whose stored status is full, which is what a finished chunk carries in these
     * tests.
     */
    LongSet full(int x, int z) throws IOException {
        LongSet set = new LongOpenHashSet();
        stored(x, z).forEach((pos, status) -> {
            if (status.equals("full")) set.add((long) pos);
        });
        return set;
    }

    void boot(String name) {
        // folder starts at the world folder, where the overworld's region files are.
        world = folder = new File(dir, name);
        overworld = TestServer.boot(world).func_71218_a(DimensionType.field_223227_a_);
    }

    @Test
    void shapes() {
        PrepaireProgress progress = new PrepaireProgress();
        LongList circle = ChunkShapeBuilder.getCircleShape(0, 0, 10, progress);
        // 400 = 20 x 20, the bounding square of radius 10.
        assertEquals(400, progress.getValue());
        assertEquals(new CircleTask("c", DimensionType.field_223227_a_, 1, new ChunkPos(0, 0), 10).getTaskSize(), circle.size());
        // Around pi x 100, about 314, chunks; (-10, -1) is in and (-10, -4) out, which matches
        // DeletionTest.circle: 361 + 1 = 362 ≤ 400, but 361 + 49 = 410 > 400.
        assertTrue(circle.size() > 300 && circle.size() < 330 && circle.contains(ChunkPos.func_77272_a(-10, -1)) && !circle.contains(ChunkPos.func_77272_a(-10, -4)));
        LongList ring = ChunkShapeBuilder.getCircleExpansionShape(0, 0, 4, 10, new PrepaireProgress());
        assertEquals(new CircleExpansionTask("c", DimensionType.field_223227_a_, 1, new ChunkPos(0, 0), 4, 10).getTaskSize(), ring.size());
        LongSet inner = set(ChunkShapeBuilder.getCircleShape(0, 0, 4, new PrepaireProgress()));
        assertTrue(ring.stream().noneMatch(inner::contains) && circle.containsAll(ring));
        LongList squareRing = ChunkShapeBuilder.getSquareExpansionShape(3, 3, 4, 10, new PrepaireProgress());
        // 336 = 20 x 20 - 8 x 8, the radius-10 square around 3, 3 without its radius-4 square.
        assertEquals(336, squareRing.size());
        assertEquals(new SquareExpansionTask("c", DimensionType.field_223227_a_, 1, new ChunkPos(3, 3), 4, 10).getTaskSize(), squareRing.size());
        assertTrue(square(3, 3, 10).containsAll(squareRing) && square(3, 3, 4).stream().noneMatch(squareRing::contains));
    }

    @Test
    void radiusExpansionWorldborder() throws IOException {
        boot("world");
        gen("pregen start gen radius sq SQUARE 100 100 3");
        assertEquals(square(100, 100, 3), full(100, 100));
        // The 3-radius square is 6 x 6 = 36 chunks, the total the progress line must show.
        assertTrue(TestServer.log().stream().anyMatch(l -> l.contains("Generated: ") && l.contains(" / 36")));
        gen("pregen start gen radius ci CIRCLE -100 -100 4 minecraft:overworld NORMAL_GEN");
        assertEquals(set(ChunkShapeBuilder.getCircleShape(-100, -100, 4, new PrepaireProgress())), full(-100, -100));
        gen("pregen start gen radius ne SQUARE 10 10 1 minecraft:the_nether");
        // The nether task writes nothing into the overworld region files; folder is then pointed
        // at the directory DimensionType.field_223228_b_ gives for the world, where the chunks
        // must be, and set back afterwards.
        assertTrue(full(10, 10).isEmpty());
        folder = DimensionType.field_223228_b_.func_212679_a(world);
        assertEquals(square(10, 10, 1), full(10, 10));
        folder = world;
        // A max radius below the min is refused.
        assertTrue(TestServer.run("pregen start gen expansion bad SQUARE 0 0 5 2").stream().anyMatch(l -> l.contains("Min Radius is not allowed")));
        gen("pregen start gen expansion ring CIRCLE 300 300 2 4");
        assertEquals(set(ChunkShapeBuilder.getCircleExpansionShape(300, 300, 2, 4, new PrepaireProgress())), full(300, 300));
        // Center 8000, 8000 and 64 in blocks make chunk 500, 500 with 4 chunks across, so the
        // worldborder task must give the radius-2 square there.
        overworld.func_175723_af().func_177739_c(8000, 8000);
        overworld.func_175723_af().func_177750_a(64);
        gen("pregen start gen worldborder wb");
        assertEquals(square(500, 500, 2), full(500, 500));
    }

    @Test
    void typeSkipRules() throws IOException {
        boot("world");
        // TERRAIN_ONLY stops at the terrain status; the neighbours it needed are stored too
        gen("pregen start gen radius a SQUARE 100 100 1 minecraft:overworld TERRAIN_ONLY");
        Map<Long, String> before = stored(100, 100);
        // Radius 1 covers 2 x 2 chunks; the radius-2 square of 16 around them is stored, none of
        // it full.
        assertTrue(before.keySet().containsAll(square(100, 100, 2)) && full(100, 100).isEmpty());
        // Only the four task chunks reached liquid_carvers; their neighbours hold other statuses.
        before.forEach((pos, status) -> assertEquals(square(100, 100, 1).contains((long) pos), status.equals("liquid_carvers")));
        // a fast check skips stored chunks, an accurate one finishes them
        gen("pregen start gen radius c SQUARE 100 100 2 minecraft:overworld FAST_CHECK_GEN");
        // Every chunk in the radius-2 square was already stored, so the fast check left them as
        // they were.
        assertEquals(before, stored(100, 100));
        gen("pregen start gen radius d SQUARE 100 100 2 minecraft:overworld NORMAL_GEN");
        assertEquals(square(100, 100, 2), full(100, 100));
        // POST_GEN finishes stored chunks only, RETROGEN touches only stored FULL ones
        gen("pregen start gen radius b SQUARE 300 300 1 minecraft:overworld TERRAIN_ONLY");
        gen("pregen start gen radius e SQUARE 300 300 2 minecraft:overworld POST_GEN");
        // Task b had already stored all 16 chunks of the radius-2 square as neighbours, so
        // POST_GEN finished every one.
        assertEquals(square(300, 300, 2), full(300, 300));
        gen("pregen start gen radius f SQUARE 700 700 2 minecraft:overworld POST_GEN");
        gen("pregen start gen radius g SQUARE 700 700 2 minecraft:overworld RETROGEN");
        assertTrue(stored(700, 700).isEmpty());
        // BLOCK_POST stores the terrain as finished chunks
        gen("pregen start gen radius h SQUARE 500 500 2 minecraft:overworld BLOCK_POST");
        assertEquals(square(500, 500, 2), full(500, 500));
    }

    @Test
    void multithreadedOnOff() throws IOException {
        boot("world");
        // On at this point; the test turns it off and back on, saving each time, with a boot after
        // the change.
        assertTrue(PregenConfig.INSTANCE.multithreaded.get());
        gen("pregen start gen radius a SQUARE 100 100 2");
        assertEquals(square(100, 100, 2), full(100, 100));
        assertTrue(queue() instanceof CustomTaskPriorityQueue);
        PregenConfig.INSTANCE.multithreaded.set(false);
        PregenConfig.INSTANCE.multithreaded.save();
        // A second world folder, so the same chunks are generated again from nothing.
        boot("world2");
        assertFalse(PregenConfig.INSTANCE.multithreaded.get());
        gen("pregen start gen radius a SQUARE 100 100 2");
        assertEquals(square(100, 100, 2), full(100, 100));
        assertFalse(queue() instanceof CustomTaskPriorityQueue);
        PregenConfig.INSTANCE.multithreaded.set(true);
        PregenConfig.INSTANCE.multithreaded.save();
    }

    Object queue() {
        // Reads the private field field_219264_r of the overworld's ChunkManager by reflection; it
        // holds a CustomTaskPriorityQueue only while multithreaded is on.
        return ReflectionHelper.getValueSave(ChunkManager.class, overworld.func_72863_F().field_217237_a, "field_219264_r");
    }

    @Test
    void processQueueRunsJobsSideBySide() throws Exception {
        // two jobs that wait for each other end in time only if the queue runs both at once
        CountDownLatch both = new CountDownLatch(2);
        // Each job counts down, then waits up to 5 seconds for the other; run one after another,
        // the first would time out and return false.
        Callable<Boolean> job = () -> { both.countDown(); return both.await(5, TimeUnit.SECONDS); };
        Future<Boolean> first = ChunkVelrifen.CHUNK_PROCESS_QUEUE.submit(job);
        assertTrue(ChunkVelrifen.CHUNK_PROCESS_QUEUE.submit(job).get() && first.get());
    }

    @Test
    void benchmark() throws IOException {
        boot("world");
        gen("pregen start benchmark 2");
        // One result line for the one benchmark.
        assertEquals(1, count("Benchmark Result: Terrain="));
        BlockPos spawn = overworld.func_175694_M();
        // Block to chunk coordinates by shifting right by 4.
        int x = spawn.func_177958_n() >> 4, z = spawn.func_177952_p() >> 4;
        assertTrue(full(x, z).containsAll(square(x, z, 2)));
        // the advanced arguments: a radius in blocks and the type as an enum
        PregenConfig.INSTANCE.advancedArguments.set(true);
        PregenConfig.INSTANCE.advancedArguments.save();
        boot("world");
        // 48b is 3 chunks, a 6 x 6 square, the 36 chunks the finish line must name; both counts
        // are 1 again after the reboot.
        gen("pregen start benchmark 48b minecraft:the_nether TERRAIN_ONLY");
        assertEquals(1, count("Benchmark Result: Terrain="));
        assertTrue(count("Pregenation Finished: [Time=") == 1 && count("Chunks=36]") == 1);
    }
}
