package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Unlocks: finishing a hole of the tour unlocks the next, kept in "b" and offered by the menus. */
public class UnlockTest {
    @Test
    public void finishingAHoleUnlocksTheNext() throws Exception {
        Play.boot(null);
        assertTrue("hole 2 locked on a new install", GolfCanvas.levelLocked[1]);
        Play.newRound(0, 1, 0, 1);
        Play.strike(30, 13);
        Play.land();
        Play.waitState(10);
        assertEquals(1, GolfCanvas.hole);
        assertFalse("hole 2 unlocked", GolfCanvas.levelLocked[1]);
        assertTrue("hole 3 still locked", GolfCanvas.levelLocked[2]);
        Play.quitToMenu();
        byte[] b = GameData.load("b");
        // Index b.length - 81 + 1 holds hole 2's lock: 0 means unlocked, while hole 3's byte stays
        // 1.
        assertEquals("kept in \"b\"", 0, b[b.length - 81 + 1]);
        assertEquals(1, b[b.length - 81 + 2]);

        // Resetting hole first shows that newRound itself picks hole 2.
        GolfCanvas.hole = 0;
        Play.newRound(2, 1, 0, 2); // the challenge's hole page now takes hole 2
        assertEquals(2, GolfCanvas.hole);
        assertEquals(2, GolfCanvas.courseMode);
    }
}
