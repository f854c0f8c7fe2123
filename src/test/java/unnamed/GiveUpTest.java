package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Giving up: past par+5 strokes the hole is given up for a life and played again. */
public class GiveUpTest {
    @Test
    public void pastParPlusFiveTheHoleCostsALifeAndStartsAgain() throws Exception {
        Play.boot(null);
        Play.newRound(0, 1, 0, 1);
        Player p = GolfCanvas.players[0];
        // Par 3 plus 5 is 8, so the eighth short hop gives the hole up and no stroke 9 is played.
        for (int stroke = 1; stroke <= 8; stroke++) {
            assertEquals("playing stroke", stroke, p.strokes);
            Play.strike(85, 1); // a hop up
            Play.land();
        }
        assertEquals("given up after 8 on a par 3", 8, GolfCanvas.state);
        assertEquals("a life less", 8, p.lives);
        // Two FIREs leave the give-up screen for the tee.
        Midp.key(Play.FIRE);
        Midp.key(Play.FIRE);
        Play.waitState(2);
        assertEquals("the same hole again", 1, GolfCanvas.hole);
        assertEquals(1, p.strokes);
        assertEquals("from the tee", TileMap.teeX, ShotPhysics.posX);
        assertEquals(8, p.lives);
    }
}
