package velrifen.common.generator;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.util.text.StringTextComponent;

import org.junit.jupiter.api.Test;

public class StuckDetectionTest {

    /** ChunkProcessor calls generation stuck once its timeout is full (2 minutes of reports) without progress. */
    @Test
    void twoMinutesWithoutProgress() {
        ChunkProcessor processor = new ChunkProcessor();
        processor.multithreaded = true;
        for (int second = 0; second < 120; second++) {
            assertFalse(processor.timeout.isFull());
            ChunkLogger.Speed.append(new StringTextComponent(""), processor);
        }
        assertTrue(processor.timeout.isFull() && processor.timeout.getTotalValue() <= 0);
        processor.gen_speed.setNewValue(15);
        ChunkLogger.Speed.append(new StringTextComponent(""), processor);
        assertTrue(processor.timeout.getTotalValue() > 0);
    }
}
