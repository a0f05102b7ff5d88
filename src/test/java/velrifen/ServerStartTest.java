/*
 * Boots the server with the mod in a @TempDir and checks its console and the config file, which
 * lands in dir/config beside the world folder. The second test writes the file before boot. It
 * then checks which values PregenConfig.INSTANCE and the rewritten file keep and which they
 * replace.
 */
package velrifen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerStartTest {

    @TempDir
    File dir;

    @AfterEach
    void stop() {
        TestServer.stop();
    }

    @Test
    void bootsWithTheModAndAnswersAtTheConsole() throws Exception {
        TestServer.boot(new File(dir, "world"));
        assertEquals(Collections.singletonList("Task List Empty"), TestServer.run("pregen taskList gen"));
        TestServer.tick(20);

        File config = new File(dir, "config/PregenConfig.toml");
        String toml = new String(Files.readAllBytes(config.toPath()));
        assertTrue(toml.contains("#Defines how many Dimensions") && toml.contains("\"Threading Rule\" = 2"), toml);
    }

    @Test
    void configValuesAreReadAndRepairedOnStart() throws Exception {
        File config = new File(dir, "config/PregenConfig.toml");
        config.getParentFile().mkdirs();
        // Player Limit 4 is kept; Threading Rule 9 and the text "much" are both expected to be
        // replaced on boot, by 2 and by 10.
        Files.write(config.toPath(), "[general]\n\"Player Limit\" = 4\n\"Threading Rule\" = 9\n\"Deletion Time\" = \"much\"\n".getBytes());

        TestServer.boot(new File(dir, "world"));
        assertEquals(4, PregenConfig.INSTANCE.playerLimit.get());
        assertEquals(2, PregenConfig.INSTANCE.threadingRule.get());
        assertEquals(10, PregenConfig.INSTANCE.deletionTimeLimit.get());
        String toml = new String(Files.readAllBytes(config.toPath()));
        assertTrue(toml.contains("\"Threading Rule\" = 2") && toml.contains("\"Deletion Time\" = 10") && toml.contains("\"Player Limit\" = 4"), toml);
    }
}
