/*
 * Boots with a temporary .jad that carries Rockpool-DemoURL, which makes the game a trial. The
 * unlock code must leave the holes locked, and only the one-player tour must be open. The tour
 * must end after hole 4 with a name entry and then the buy page, leaving no saved round and no new
 * unlock.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The trial: a .jad with Rockpool-DemoURL allows the tour's first four holes, then offers the buy link. */
public class DemoTest {
    @Test
    public void theTrialPlaysFourHolesOfTheTourThenOffersToBuy() throws Exception {
        // Deleted when the JVM exits; its properties reach the MIDlet through Midp.start's
        // --propertiesjad option.
        File jad = File.createTempFile("demo", ".jad");
        jad.deleteOnExit();
        FileWriter w = new FileWriter(jad);
        w.write("MIDlet-1: Golf, , SonicGolf.SonicGolf_2\nMIDlet-Name: Golf\nMIDlet-Vendor: T\nMIDlet-Version: 1.0\n"
                + "Rockpool-DemoURL: http://localhost/buy\n");
        w.close();
        Play.boot(jad.getPath());
        assertTrue(GolfCanvas.demoAvailable);
        Play.choose(12);
        for (int k : Play.CODE) {
            Midp.key(k); // test keys, but no unlocks in the trial
        }
        Midp.key(Play.BACK);
        // levelLocked is indexed by hole minus one.
        assertTrue("hole 2 still locked", GolfCanvas.levelLocked[1]);

        Play.choose(-2);
        // A refused item keeps the focus, so each pick(1) moves one item further: match, then
        // challenge, then down from the last item wraps to the tour.
        Play.pick(1);
        assertEquals("no match", 2, Play.page());
        Play.pick(1);
        assertEquals("no challenge", 2, Play.page());
        Play.pick(1);
        assertEquals("the tour, one player: straight to difficulty", 17, Play.page());
        Play.pick(0);
        Play.waitPhase(9);
        Play.waitState(2);
        assertEquals(1, GolfCanvas.playerCount);
        for (int h = 1; h <= 4; h++) {
            assertEquals(h, GolfCanvas.hole);
            Play.tap(Canvas.KEY_NUM0); // test key: hole finished
            Play.waitState(10);
            // Presses FIRE through the hole's result screens until the hole changes or phase 9
            // ends, at most 10 times.
            for (int i = 0; i < 10 && GameEngine.phase == 9 && GolfCanvas.hole == h; i++) {
                Midp.key(Play.FIRE);
                Play.settle();
            }
            // After the fourth hole no next tee is waited for, because the round is expected to
            // end.
            if (h < 4) {
                Play.waitState(2);
            }
        }
        assertEquals("the round ends after hole 4", 8, GameEngine.phase);
        assertEquals("a name for the tour's table", 32, Play.page());
        for (int i = 0; i < 3; i++) {
            Midp.key(Play.FIRE);
        }
        assertEquals("buy page", 35, Play.page());
        // Record store "c" is where ContinueTest finds a round that was quit midway.
        assertFalse("no round to continue", GameData.hasRecord("c"));
        assertTrue("hole 5 locked", GolfCanvas.levelLocked[4]);
    }
}
