/*
 * Checks chunk deletion against what the region files hold. Each test generates terrain with a
 * TERRAIN_ONLY task, runs a deletion command or a ChunkDeleter directly, and reads the region
 * files to see which chunks remain. Kept says, per offset from the center, whether a chunk should
 * still be stored, and expect compares that with read over the whole generated square. square and
 * circle rebuild the expected shapes in integer arithmetic.
 */
package velrifen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.File;
import java.util.Comparator;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.chunk.ChunkStatus;
import net.minecraft.world.chunk.storage.RegionFile;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ChunkManager;
import net.minecraft.world.server.ServerChunkProvider;
import net.minecraft.world.server.ServerWorld;
import net.minecraft.world.server.TicketType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import velrifen.common.deleter.ChunkDeleter;
import velrifen.common.deleter.tasks.DeletionSquare;
import velrifen.common.manager.IProcess.PrepaireProgress;

public class DeletionTest {
    @TempDir
    File dir;
    /**
     * Set by generate; read finds the overworld region folder under it.
     */
    File world;
    ServerWorld overworld;

    /**
     * Per chunk offset from the center, true when the chunk should still be stored.
     */
    interface Kept {
        boolean test(int dx, int dz);
    }

    @AfterEach
    void stop() {
        TestServer.stop();
    }

    static long count(String text) {
        return TestServer.log().stream().filter(l -> l.contains(text)).count();
    }

    /**
     * Counts the matches before running the command, so a finish line from an earlier task cannot
     * end the wait; gives up after 20000 ticks.
     */
    static void await(String command, String done) {
        long before = count(done);
        TestServer.run(command);
        assertTrue(TestServer.tickUntil(() -> count(done) > before, 20000), command);
    }

    /** Boots a world and generates the terrain of the square [-r, r) around x, z; the chunks get unloaded. */
    void generate(int x, int z, int r) {
        world = new File(dir, "world");
        overworld = TestServer.boot(world).func_71218_a(DimensionType.field_223227_a_);
        await("pregen start gen radius g SQUARE " + x + " " + z + " " + r + " minecraft:overworld TERRAIN_ONLY", "Pregenation Finished");
        TestServer.tick(20);
    }

    /** The chunk's stored NBT, or null. */
    CompoundNBT read(int x, int z) {
        // x >> 5 rounds toward negative infinity, so chunk -1 lands in region -1 and chunk 95 in
        // region 2.
        File file = new File(world, "region/r." + (x >> 5) + "." + (z >> 5) + ".mca");
        try (RegionFile region = new RegionFile(file, file.getParentFile()); DataInputStream in = region.func_222666_a(new ChunkPos(x, z))) {
            return in == null ? null : CompressedStreamTools.func_74794_a(in).func_74775_l("Level");
        } catch (Exception e) {
            // A read error fails the test instead of counting as a missing chunk.
            throw new RuntimeException(e);
        }
    }

    /**
     * Checks every chunk of the half-open square [-r, r) around x, z against kept; a failure names
     * the offset.
     */
    void expect(int x, int z, int r, Kept kept) {
        for (int dx = -r; dx < r; dx++)
            for (int dz = -r; dz < r; dz++)
                assertEquals(kept.test(dx, dz), read(x + dx, z + dz) != null, dx + "," + dz);
    }

    static boolean square(int dx, int dz, int r) {
        // Half-open: radius 2 covers offsets -2 to 1, four chunks per side.
        return dx >= -r && dx < r && dz >= -r && dz < r;
    }

    static boolean circle(int dx, int dz, int r) {
        // Tests the chunk's center, (dx + 0.5, dz + 0.5), against radius r, with everything
        // doubled to stay in integers: for r 4, offset 3, 1 gives 49 + 9 = 58 ≤ 64 and is inside,
        // while offset 3, 2 gives 74 and is outside.
        return (2 * dx + 1) * (2 * dx + 1) + (2 * dz + 1) * (2 * dz + 1) <= 4 * r * r;
    }

    @Test
    void radiusOffTheRegionGrid() {
        // The area crosses region borders on both axes, around a center that is no multiple of 32.
        generate(95, -1, 6);
        // Offsets -6 to 5 cover chunks 89 to 100 on X, regions 2 and 3, and chunks -7 to 4 on Z,
        // regions -1 and 0; before deleting, every one is stored.
        expect(95, -1, 6, (dx, dz) -> true);
        await("pregen start delete radius sq SQUARE 95 -1 2", "Deletion Finished");
        expect(95, -1, 6, (dx, dz) -> !square(dx, dz, 2));
        await("pregen start delete radius ci CIRCLE 95 -1 4", "Deletion Finished");
        // The circle deletion adds to the square one, so a chunk stays only if it lies outside
        // both.
        expect(95, -1, 6, (dx, dz) -> !square(dx, dz, 2) && !circle(dx, dz, 4));
        assertTrue(TestServer.log().stream().anyMatch(l -> l.startsWith("Deletion: ci, Chunks: ")));
    }

    @Test
    void expansionAndTrim() {
        generate(-40, 20, 6);
        // The expansion deletes the ring between radii 1 and 3, keeping the inner circle and
        // everything outside it.
        await("pregen start delete expansion ring CIRCLE -40 20 1 3", "Deletion Finished");
        expect(-40, 20, 6, (dx, dz) -> circle(dx, dz, 1) || !circle(dx, dz, 3));
        // paused, the trim deletes nothing until it is resumed
        TestServer.run("pregen start delete trim tr -40 20 4");
        TestServer.run("pregen pause tr");
        TestServer.tick(40);
        // Offset 5, 0 lies beyond the trim radius of 4, so it would be gone had the trim run.
        assertNotNull(read(-40 + 5, 20));
        assertTrue(TestServer.run("pregen taskList deletion").stream().anyMatch(l -> l.startsWith("tr: Type=Trim") && l.endsWith("[Active]")));
        await("pregen resume tr", "Deletion Finished");
        // The trim keeps only chunks within 4 of the center on both axes, so offsets -6, -5 and 5
        // go.
        expect(-40, 20, 6, (dx, dz) -> (circle(dx, dz, 1) || !circle(dx, dz, 3)) && Math.abs(dx) <= 4 && Math.abs(dz) <= 4);
    }

    @Test
    void timedTrimKeepsInhabitedChunks() {
        generate(200, 200, 3);
        // A player stands in chunk (202, 200) while a ticket keeps it loaded, so it becomes FULL and inhabited.
        ServerPlayerEntity player = TestServer.join("p", 0);
        // Block coordinates of the middle of chunk 202, 200.
        player.func_70107_b(202 * 16 + 8, 80, 200 * 16 + 8);
        ServerChunkProvider provider = overworld.func_72863_F();
        // A ticket type of its own, ordered by packed chunk position; it is added at level 0 for
        // 40 ticks and then removed, so the chunk can unload again.
        TicketType<ChunkPos> type = TicketType.func_223183_a("test", Comparator.comparingLong(ChunkPos::func_201841_a));
        ChunkPos pos = new ChunkPos(202, 200);
        provider.func_217228_a(type, pos, 0, pos);
        TestServer.tick(40);
        provider.func_217222_b(type, pos, 0, pos);
        // The player leaves and 20 ticks pass before the stored InhabitedTime is read from the
        // file.
        overworld.func_73046_m().func_184103_al().func_72367_e(player);
        TestServer.tick(20);
        assertTrue(read(202, 200).func_74763_f("InhabitedTime") > 10);
        // With min radius 1 and time 10 the trim keeps the 3 x 3 around the center plus offset 2,
        // 0, whose InhabitedTime is above 10; the rest of the generated square goes.
        await("pregen start delete timedtrim tt 200 200 1 10", "Deletion Finished");
        expect(200, 200, 3, (dx, dz) -> Math.abs(dx) <= 1 && Math.abs(dz) <= 1 || dx == 2 && dz == 0);
    }

    @Test
    void timeLimitAndLoadedChunks() {
        generate(300, 300, 2);
        // Loaded chunks are left alone, so the game cannot write them back.
        overworld.func_72863_F().func_212849_a_(300, 300, ChunkStatus.field_223226_a_, true);
        ChunkManager manager = overworld.func_72863_F().field_217237_a;
        // True while the chunk manager holds an entry for that chunk.
        Kept loaded = (dx, dz) -> manager.func_219219_b(ChunkPos.func_77272_a(300 + dx, 300 + dz)) != null;
        // Built directly instead of by command so its ticks can be driven one by one; radius 2
        // gives 4 x 4 = 16 chunks.
        ChunkDeleter deleter = new DeletionSquare("d", DimensionType.field_223227_a_, new ChunkPos(300, 300), 2).createTask(overworld, new PrepaireProgress());
        assertEquals(16, deleter.getTotal());
        // With the time already spent, each call handles one chunk.
        for (int i = 1; i <= 16; i++) {
            assertFalse(deleter.tick(System.nanoTime()));
            assertEquals(i, deleter.getProcessed());
        }
        // The seventeenth call, with nothing left to handle, reports completion.
        assertTrue(deleter.tick(System.nanoTime()));
        // The loaded chunk was processed but not deleted, so fewer than 16 are deleted and exactly
        // the loaded chunks stay stored.
        assertTrue(loaded.test(0, 0) && deleter.getDeleted() < 16);
        expect(300, 300, 2, loaded);
    }
}
