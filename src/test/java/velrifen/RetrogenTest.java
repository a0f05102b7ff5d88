/*
 * Checks how the retrogen feature set in RetrogenManager.INSTANCE is changed from the console, how
 * a RETROGEN pregeneration task applies it to chunks stored earlier, and how packets from clients
 * with and without permission change it. Each test gets its own server booted in a @TempDir
 * folder, and count() reads blocks from the overworld kept here. RetrogenManager.INSTANCE is
 * static, so stop() clears its set after each test; otherwise features enabled in one test would
 * still be on in the next.
 */
package velrifen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Collections;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.chunk.ChunkStatus;
import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import velrifen.common.generator.RetrogenManager;
import velrifen.common.networking.NetworkManager;
import velrifen.common.networking.retrogen.RetrogenChangeRequest;
import velrifen.common.networking.retrogen.RetrogenSyncAnswer;
import velrifen.common.networking.retrogen.RetrogenSyncRequest;

public class RetrogenTest {
    static final ResourceLocation ORE = new ResourceLocation("minecraft:ore"), LAKE = new ResourceLocation("minecraft:lake");
    @TempDir
    File dir;
    ServerWorld overworld;

    @BeforeEach
    void boot() {
        overworld = TestServer.boot(new File(dir, "world")).func_71218_a(DimensionType.field_223227_a_);
    }

    @AfterEach
    void stop() {
        TestServer.stop();
        RetrogenManager.INSTANCE.setActive(Collections.emptyList());
    }

    /**
     * True if any line contains text anywhere, so part of a message is enough to pass; an empty
     * list gives false.
     */
    static boolean said(List<String> lines, String text) {
        return lines.stream().anyMatch(l -> l.contains(text));
    }

    @Test
    void command() {
        assertTrue(said(TestServer.run("pregen retrogen enable minecraft:ore"), "Enabled Retrogen Feature [minecraft:ore]"));
        assertTrue(said(TestServer.run("pregen retrogen enable lake"), "Enabled Retrogen Feature [minecraft:lake]"));
        // The reply is expected in name order, lake before ore, although ore was enabled first.
        assertTrue(said(TestServer.run("pregen retrogen list"), "Retrogen Features: minecraft:lake, minecraft:ore"));
        assertTrue(said(TestServer.run("pregen retrogen disable minecraft:lake"), "Disabled"));
        // The unknown id is refused and not added, so after lake is disabled only ORE is left.
        assertTrue(said(TestServer.run("pregen retrogen enable minecraft:nothing"), "doesn't exist"));
        assertEquals(Collections.singleton(ORE), RetrogenManager.INSTANCE.getActive());
        // a running generation blocks changes
        TestServer.run("pregen start gen radius big SQUARE 1000 1000 50");
        // The change is refused with RetrogenManager.BLOCKED while the task named big is running;
        // once it is stopped, the same command goes through.
        assertTrue(said(TestServer.run("pregen retrogen disable minecraft:ore"), RetrogenManager.BLOCKED));
        TestServer.run("pregen stop big true");
        assertTrue(said(TestServer.run("pregen retrogen disable minecraft:ore"), "Disabled Retrogen Feature"));
        assertTrue(said(TestServer.run("pregen retrogen list"), "No Retrogen Features"));
    }

    /**
     * Counts the blocks equal to block in the 4 by 4 chunks with cx from x-2 to x+1 and cz from
     * z-2 to z+1.
     */
    long count(int x, int z, Block block) {
        long count = 0;
        for (int cx = x - 2; cx < x + 2; cx++)
            for (int cz = z - 2; cz < z + 2; cz++) {
                IChunk chunk = overworld.func_72863_F().func_212849_a_(cx, cz, ChunkStatus.field_222617_m, true);
                // i walks all 16*16*256 = 65536 positions of a chunk: bits 0-3 give the x offset,
                // bits 4-7 give the z offset and the rest give the height, so i = 419 means x 3, z
                // 10 at height 1.
                for (int i = 0; i < 16 * 16 * 256; i++)
                    if (chunk.func_180495_p(new BlockPos(cx * 16 + (i & 15), i >> 8, cz * 16 + (i >> 4 & 15))).func_177230_c() == block) count++;
            }
        return count;
    }

    static void gen(String command) {
        // Finish lines already in the log are counted first, so only a new one ends the wait; if
        // 20000 ticks pass first, the failure message is the command.
        long done = TestServer.log().stream().filter(l -> l.contains("Pregenation Finished")).count();
        TestServer.run(command);
        assertTrue(TestServer.tickUntil(() -> TestServer.log().stream().filter(l -> l.contains("Pregenation Finished")).count() > done, 20000), command);
        TestServer.tick(20);
    }

    @Test
    void retrogenPlacesActiveFeatures() {
        // BLOCK_POST stores finished chunks without features
        gen("pregen start gen radius bp SQUARE 400 400 2 minecraft:overworld BLOCK_POST");
        // BLOCK_POST must leave none of field_150366_p, and the count of the block held in water
        // is the baseline for after retrogen.
        assertEquals(0, count(400, 400, Blocks.field_150366_p));
        long water = count(400, 400, Blocks.field_150355_j);
        TestServer.tick(20);
        TestServer.run("pregen retrogen enable minecraft:ore");
        gen("pregen start gen radius rg SQUARE 400 400 2 minecraft:overworld RETROGEN");
        assertTrue(count(400, 400, Blocks.field_150366_p) > 0);
        // field_150366_p now appears, but the other block's count must match the BLOCK_POST
        // baseline exactly.
        assertEquals(water, count(400, 400, Blocks.field_150355_j));
    }

    @Test
    void requests() {
        ServerPlayerEntity op = TestServer.join("op", 4);
        // Requests from sendToServer come from this client, which TestServer ticks along with the
        // server, so two ticks are enough to deliver them.
        TestServer.client(op);
        NetworkManager.INSTANCE.sendToServer(new RetrogenChangeRequest(ORE, true));
        TestServer.tick(2);
        assertTrue(RetrogenManager.INSTANCE.isActive(ORE));
        // the answer to a sync replaces the client's choice
        NetworkManager.INSTANCE.sendToPlayer(op, new RetrogenSyncAnswer(Collections.singleton(LAKE)));
        TestServer.tick(2);
        assertEquals(Collections.singleton(LAKE), RetrogenManager.INSTANCE.getActive());
        NetworkManager.INSTANCE.sendToServer(new RetrogenSyncRequest());
        TestServer.tick(2);
        assertEquals(Collections.singleton(LAKE), RetrogenManager.INSTANCE.getActive());
        ServerPlayerEntity user = TestServer.join("user", 0);
        // TestServer.client replaces the op's client, so the next request comes from user, who has
        // op level 0.
        TestServer.client(user);
        NetworkManager.INSTANCE.sendToServer(new RetrogenChangeRequest(LAKE, false));
        TestServer.tick(2);
        assertTrue(RetrogenManager.INSTANCE.isActive(LAKE));
        assertTrue(said(user.received, "You don't have permission"));
    }
}
