package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The about page's code: 2-2-0-2-8-2 unlocks every course, hole and difficulty and turns on the test keys. */
public class AboutCodeTest {
    @Test
    public void theCodeUnlocksAllAndTurnsOnTheTestKeys() throws Exception {
        Play.boot(null);
        Play.choose(12); // about
        for (int k : Play.CODE) {
            // testKeys must stay off until the code's last key.
            assertFalse("not before the last key", GolfCanvas.testKeys);
            Midp.key(k);
        }
        assertTrue("test keys on", GolfCanvas.testKeys);
        byte[] b = GameData.load("b");
        for (int i = 0; i < 81; i++) {
            assertFalse("unlocked " + i, GolfCanvas.levelLocked[i]);
            // The last 81 bytes of "b" are the lock flags, 0 meaning unlocked.
            assertEquals("kept in \"b\"", 0, b[b.length - 81 + i]);
        }
        Midp.key(Play.BACK);
        Play.newRound(2, 1, 2, 9); // hard, last hole of the first zone
        assertEquals(9, GolfCanvas.hole);
        assertEquals(2, GolfCanvas.difficulty);
        // Key 0 ends the hole only because the code turned test keys on.
        Play.tap(Canvas.KEY_NUM0); // test key 0: the hole is finished
        assertEquals(9, GolfCanvas.state);
        Play.waitState(10);
    }
}
