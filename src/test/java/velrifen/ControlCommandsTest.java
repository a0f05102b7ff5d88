/*
 * Exercises the pregen control commands on a booted test server: listing, pausing, resuming,
 * stopping, continuing and clearing tasks, tab completion, the threading rule, the player limit,
 * persistence across restarts, finish messages and the profiler utilities. Commands run through
 * TestServer.run, and replies or server log lines are searched with has. generating tells a task
 * that is producing chunks from one still being prepared. Each test boots a world in its own
 * temporary directory, but PregenConfig.INSTANCE is shared, so playerLimitPauses sets its limit
 * back at the end.
 */
package velrifen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import velrifen.common.base.TaskStorage;
import velrifen.common.generator.ChunkProcessor;
import velrifen.common.manager.IProcess;
import velrifen.common.manager.ServerManager;

public class ControlCommandsTest {
	@TempDir
	File dir;

	/**
	 * True if any line contains text; ArgumentsTest imports it too.
	 */
	static boolean has(List<String> lines, String text) {
		return lines.stream().anyMatch(l -> l.contains(text));
	}

	/** True once the named task left preparation and runs in its ChunkProcessor. */
	static boolean generating(String name) {
		// A ChunkProcessor whose task is still null counts as preparing, not generating.
		for (IProcess<?, ?> p : ServerManager.INSTANCE.getProcesses())
			if (p instanceof ChunkProcessor && ((ChunkProcessor) p).getTask() != null && name.equals(p.getTaskName())) return true;
		return false;
	}

	/**
	 * Asks the server's brigadier dispatcher for completions of the partial line, blocks on the
	 * future and returns the suggestion list in order.
	 */
	static List<String> suggest(MinecraftServer server, String line) throws Exception {
		return server.func_195571_aL().func_197054_a().getCompletionSuggestions(line, server.func_195573_aM()).get().getList();
	}

	/**
	 * Starts a square task of the given chunk radius centred on 0, 0 in dim and asserts the start
	 * reply.
	 */
	static void start(String name, String dim, int radius) {
		assertTrue(has(TestServer.run("pregen start gen radius " + name + " SQUARE 0 0 " + radius + " " + dim), "Starting Task " + name));
	}

	MinecraftServer boot() {
		return TestServer.boot(new File(dir, "w"));
	}

	@AfterEach
	void stop() {
		TestServer.stop();
	}

	@Test
	void taskListAndControl() throws Exception {
		MinecraftServer server = boot();
		assertTrue(has(TestServer.run("pregen taskList gen"), "Task List Empty"));
		start("a", "minecraft:overworld", 60);
		assertTrue(TestServer.tickUntil(() -> generating("a"), 400));
		List<String> list = TestServer.run("pregen taskList gen");
		assertTrue(list.get(0).startsWith("a: ") && list.get(0).endsWith("[Active]"), list.toString());
		assertTrue(has(TestServer.run("pregen pause a"), "Paused Task a"));
		// Pausing keeps the process registered but not running; stopping removes it, leaving no
		// processes.
		assertFalse(ServerManager.INSTANCE.getProcesses().iterator().next().isRunning());
		assertTrue(has(TestServer.run("pregen resume"), "Resumed 1 Task(s)"));
		assertTrue(has(TestServer.run("pregen pause nope"), "There is no Task named nope"));
		assertTrue(has(TestServer.run("pregen continue nope"), "There is no Task named nope"));
		assertTrue(has(TestServer.run("pregen stop a"), "Stopped Task a"));
		assertFalse(has(TestServer.run("pregen taskList gen"), "[Active]"));
		assertTrue(ServerManager.INSTANCE.getProcesses().isEmpty());
		// A stopped task stays stored: resume refuses it as not running, while continue starts it
		// again.
		assertTrue(has(TestServer.run("pregen resume a"), "Task a is not running"));
		assertTrue(has(TestServer.run("pregen continue a"), "Starting Task a"));
		assertTrue(has(TestServer.run("pregen taskList gen"), "[Active]"));
		// The name a is taken, so a second task with that name is refused even with another shape.
		assertTrue(has(TestServer.run("pregen start gen radius a CIRCLE 0 0 5"), "Task a already exists"));
		assertTrue(has(TestServer.run("pregen stop"), "Stopped 1 Task(s)"));
		// pregen st completes to start and stop, clear offers the stored task a, and stop offers
		// nothing now that no task runs.
		assertEquals(Arrays.asList("start", "stop"), suggest(server, "pregen st"));
		assertEquals(Arrays.asList("a"), suggest(server, "pregen clear "));
		assertTrue(suggest(server, "pregen stop ").isEmpty());
		// Without a name, continue restarts the stored task a.
		assertTrue(has(TestServer.run("pregen continue"), "Starting Task a"));
		// The true flag makes stop also remove the task, leaving the list empty.
		assertTrue(has(TestServer.run("pregen stop a true"), "Removed Task a"));
		assertTrue(has(TestServer.run("pregen taskList gen"), "Task List Empty"));
		start("b", "minecraft:overworld", 60);
		// clear also removes the running task b.
		assertTrue(has(TestServer.run("pregen clear"), "Removed 1 Task(s)"));
		assertTrue(has(TestServer.run("pregen clear b"), "There is no Task named b"));
		// autoRestart is false once no task is left running.
		assertFalse(PregenConfig.INSTANCE.autoRestart.get());
	}

	@Test
	void threadingRuleMakesTasksWait() {
		boot();
		// Rule 0 lets one task run, and later tasks wait whatever their dimension.
		PregenConfig.INSTANCE.threadingRule.set(0);
		start("a", "minecraft:overworld", 60);
		assertTrue(has(TestServer.run("pregen start gen radius b SQUARE 0 0 60 minecraft:the_nether"), "Task b waits"));
		assertTrue(has(TestServer.run("pregen start gen radius c SQUARE 0 0 60 minecraft:overworld"), "Task c waits"));
		// All three count as active, yet only one process exists.
		assertEquals(3, TaskStorage.getActiveTasks().size());
		assertEquals(1, ServerManager.INSTANCE.getProcesses().size());
		TestServer.run("pregen stop a");
		// Stopping a lets the waiting task b start, which is reported in the log.
		assertTrue(has(TestServer.log(), "Starting Task b"));
		assertTrue(TestServer.tickUntil(() -> generating("b"), 400));
		// Under rule 1, a in the overworld runs beside b in the nether, while c, also in the
		// overworld, keeps waiting.
		PregenConfig.INSTANCE.threadingRule.set(1);
		TestServer.run("pregen continue a");
		assertEquals(2, ServerManager.INSTANCE.getProcesses().size());
		assertTrue(has(TestServer.run("pregen taskList gen"), "c: "));
		assertFalse(TaskStorage.getGenStorage().getTask("c") == null || generating("c"));
	}

	@Test
	void finishMessagesReachStarter() {
		MinecraftServer server = boot();
		ServerPlayerEntity player = TestServer.join("bob", 4);
		// The command is run from the player's command source, so the player is the starter.
		server.func_195571_aL().func_197059_a(player.func_195051_bN(), "pregen start gen radius small SQUARE 0 0 1");
		assertTrue(TestServer.tickUntil(() -> TaskStorage.getTasks().isEmpty(), 2000));
		// The player gets the finish message and the log does not; the task started from the
		// console below reports to the log instead.
		assertTrue(has(player.received, "Pregenation Finished"), player.received.toString());
		assertFalse(has(TestServer.log(), "Pregenation Finished"));
		TestServer.run("pregen start gen radius small2 SQUARE 0 0 1");
		assertTrue(TestServer.tickUntil(() -> TaskStorage.getTasks().isEmpty(), 2000));
		assertTrue(has(TestServer.log(), "Pregenation Finished"));
		assertFalse(PregenConfig.INSTANCE.autoRestart.get());
	}

	@Test
	void tasksSurviveRestart() {
		boot();
		// a keeps running in the nether while b and the deletion del are stopped, and autoRestart
		// is true when the server stops.
		start("a", "minecraft:the_nether", 60);
		TestServer.run("pregen start gen radius b SQUARE 0 0 60 minecraft:the_end");
		TestServer.run("pregen stop b");
		TestServer.run("pregen start delete radius del SQUARE 0 0 4 minecraft:the_end");
		TestServer.run("pregen stop del");
		assertTrue(PregenConfig.INSTANCE.autoRestart.get());
		TestServer.stop();
		// Stored tasks are written to data/pregen_tasks.dat in the world folder.
		assertTrue(new File(dir, "w/data/pregen_tasks.dat").isFile());
		boot();
		// After the reboot a starts again on its own, and b and del are listed again.
		assertTrue(has(TestServer.log(), "Starting Task a"));
		assertTrue(TestServer.tickUntil(() -> generating("a"), 400));
		List<String> list = TestServer.run("pregen taskList gen");
		assertTrue(has(list, "[Active]") && has(list, "b: "), list.toString());
		assertTrue(has(TestServer.run("pregen taskList deletion"), "del: "));
		// Stopping every task clears autoRestart, so the next boot restores all three tasks
		// without starting any.
		TestServer.run("pregen stop");
		assertFalse(PregenConfig.INSTANCE.autoRestart.get());
		TestServer.stop();
		boot();
		assertEquals(3, TaskStorage.getTasks().size());
		assertTrue(ServerManager.INSTANCE.getProcesses().isEmpty());
	}

	@Test
	void playerLimitPauses() {
		MinecraftServer server = boot();
		// With a limit of 1, one online player is enough to pause generation.
		PregenConfig.INSTANCE.playerLimit.set(1);
		start("a", "minecraft:overworld", 8);
		assertTrue(TestServer.tickUntil(() -> generating("a"), 400));
		ServerPlayerEntity player = TestServer.join("alice", 0);
		// Two ticks let the pause take hold before the log length is sampled; the log must then
		// not grow over 40 ticks.
		TestServer.tick(2);
		int lines = TestServer.log().size();
		TestServer.tick(40);
		assertEquals(lines, TestServer.log().size());
		server.func_184103_al().func_72367_e(player);
		// Once the player is gone, 21 ticks are enough for the task to log again.
		TestServer.tick(21);
		assertTrue(TestServer.log().size() > lines);
		// Set back to -1 because PregenConfig.INSTANCE outlives this test.
		PregenConfig.INSTANCE.playerLimit.set(-1);
	}

	@Test
	void profilerAndUtils() {
		boot();
		assertTrue(has(TestServer.run("pregen utils profiler enable"), "Enabled Tracker"));
		assertTrue(has(TestServer.run("pregen utils profiler enable"), "Tracker is already Enabled"));
		TestServer.tick(20);
		// After 20 ticks the tracker data must start with a positive float, followed by the int 3.
		net.minecraft.network.PacketBuffer buffer = new net.minecraft.network.PacketBuffer();
		velrifen.common.tracker.ServerTracker.INSTANCE.writeData(buffer);
		assertTrue(buffer.readFloat() > 0);
		assertEquals(3, buffer.readInt());
		TestServer.stop();
		// After the reboot the tracker can still be disabled, so its enabled state lasted through
		// the restart.
		boot();
		assertTrue(has(TestServer.run("pregen utils profiler disable"), "Disabled Tracker"));
		assertTrue(has(TestServer.run("pregen utils gc"), "Finished Memory Cleanup"));
	}
}
