/*
 * Checks how radius and center arguments are parsed, first by RadiusArgument alone and then
 * through pregen commands on a booted test server. The second test runs commands before and after
 * advancedArguments is switched on, saved and the world booted again. That shows which forms each
 * mode accepts: plain mode takes chunk numbers only, while advanced mode adds block radii ending
 * in b and ~ coordinates.
 */
package velrifen;

import static org.junit.jupiter.api.Assertions.*;
import static velrifen.ControlCommandsTest.has;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import velrifen.common.base.TaskStorage;
import velrifen.common.commands.arguments.RadiusArgument;

public class ArgumentsTest {
	/**
	 * JUnit fills this with a fresh temporary directory for each test, so every boot gets an empty
	 * world folder.
	 */
	@TempDir
	File dir;

	/**
	 * Reads back the description text of a stored generation task; the tests look for the center
	 * it shows.
	 */
	static String describe(String name) {
		return TaskStorage.getGenStorage().getTask(name).getTaskDescription().getString();
	}

	/**
	 * Runs after every test, even a failing one, so the next test can boot its own server.
	 */
	@AfterEach
	void stop() {
		TestServer.stop();
	}

	@Test
	void radiusReadsChunksOrBlocks() throws CommandSyntaxException {
		// 100 blocks give 6 chunks and -5 blocks give -1, which fits dividing by 16 and rounding
		// down: 6.25 to 6, -0.3125 to -1.
		assertEquals(6, (int) RadiusArgument.integer().parse(new StringReader("100b")));
		assertEquals(-1, (int) RadiusArgument.integer().parse(new StringReader("-5b")));
		// Bounds are checked after conversion: 26 fails against 1 to 25 with a message naming it,
		// and 15b is 0 chunks, below the minimum of 1.
		CommandSyntaxException e = assertThrows(CommandSyntaxException.class, () -> RadiusArgument.integer(1, 25).parse(new StringReader("26")));
		assertTrue(e.getMessage().contains("26"), e.getMessage());
		assertThrows(CommandSyntaxException.class, () -> RadiusArgument.integer(1).parse(new StringReader("15b")));
	}

	@Test
	void bothArgumentForms() {
		File world = new File(dir, "world");
		TestServer.boot(world);
		TestServer.run("pregen start gen radius s SQUARE 3 -4 5");
		assertTrue(describe("s").contains("X=3, Z=-4"), describe("s"));
		// Without advanced arguments a block radius like 100b is refused at the cursor marker.
		assertTrue(has(TestServer.run("pregen start gen radius t SQUARE 100b 0 5"), "<--[HERE]"));
		assertTrue(has(TestServer.run("pregen info"), "/pregen start gen radius <Task Name> <Shape> <Center> <Radius> [Dimension] [Generation Type]"));

		// The setting is saved and the same world booted again before the advanced forms are
		// tried.
		PregenConfig.INSTANCE.advancedArguments.set(true);
		PregenConfig.INSTANCE.advancedArguments.save();
		TestServer.stop();
		TestServer.boot(world);
		// 100b becomes chunk X 6 and ~2 is read as Z 2, as the description check below expects.
		TestServer.run("pregen start gen radius a SQUARE 100b ~2 32b minecraft:the_nether");
		assertTrue(describe("a").contains("X=6, Z=2"), describe("a"));
		assertTrue(has(TestServer.run("pregen taskList gen"), "a: "));
		// A lone number is not a full center, and radius 30000 is refused with a message naming
		// 25000.
		assertTrue(has(TestServer.run("pregen start gen radius b SQUARE 5"), "Center Coordinate Incomplete"));
		assertTrue(has(TestServer.run("pregen start gen radius c SQUARE 0 0 30000"), "25000"));
		assertTrue(has(TestServer.run("pregen start delete radius d CIRCLE ~1 ~ 32b"), "Starting Task d"));
		List<String> info = TestServer.run("pregen info");
		assertTrue(has(info, "Advanced Arguments") && has(info, "/pregen start delete timedtrim <Task Name> <Center> <Min Radius> <Min Time> [Dimension]"), info.toString());
		TestServer.run("pregen clear");
	}
}
