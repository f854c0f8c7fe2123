/*
 * Covers two routes into pause during one round. The pause key opens a page that restarts the hole
 * from the tee, resetting strokes. A pauseApp from the platform also opens the pause page, which
 * stays after startApp until Resume is chosen, leaving the ball and stroke count as they were.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Pause: the pause page restarts the hole; a phone interruption (pauseApp) pauses, and play resumes. */
public class PauseTest {
    @Test
    public void thePausePageRestartsTheHoleAndAnInterruptionPausesTillResumed() throws Exception {
        Play.boot(null);
        Play.newRound(0, 1, 0, 1);
        Play.strike(60, 3);
        Play.land();
        Midp.key(Play.BACK);
        assertEquals("paused by key", 10, GameEngine.phase);
        assertEquals("pause page", 26, Play.page());
        // choose finds items by their target on the page shown, so these two calls select restart
        // and then yes.
        Play.choose(33); // restart the hole
        Play.choose(-25); // yes
        Play.waitState(2);
        assertEquals(1, GolfCanvas.hole);
        assertEquals(1, GolfCanvas.players[0].strokes);
        assertEquals("from the tee", TileMap.teeX, ShotPhysics.posX);
        assertEquals("for a life", 8, GolfCanvas.players[0].lives);

        Play.strike(60, 3);
        Play.land();
        Play.waitState(2);
        // The resting position is kept to show that the interruption and resume leave the ball
        // where it was.
        int x = ShotPhysics.posX;
        MIDletBridge.getMIDletAccess().pauseApp(); // a call comes in
        Midp.frames(2);
        assertEquals("paused", 10, GameEngine.phase);
        assertEquals("pause page", 26, Play.page());
        MIDletBridge.getMIDletAccess().startApp(); // back from the call
        Midp.frames(2);
        // startApp alone does not resume play; the player has to choose Resume.
        assertEquals("still paused", 10, GameEngine.phase);
        Play.choose(-17); // resume
        assertEquals(9, GameEngine.phase);
        assertFalse(GolfCanvas.paused);
        // Nothing was struck, so after the settling frames play should still be waiting for the
        // second stroke.
        Play.settle();
        assertEquals("play goes on", 2, GolfCanvas.state);
        assertEquals(2, GolfCanvas.players[0].strokes);
        assertEquals(x, ShotPhysics.posX);
    }
}
