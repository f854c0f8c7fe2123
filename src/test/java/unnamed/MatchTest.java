/*
 * Two players each hole the match's first hole in one, and the turn passes from player 0 to player
 * 1 at the same tee. After both, the scorecard state leads to hole 2, where player 0 tees off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Match play: two players take the hole in turn, then the scorecard leads to the next hole. */
public class MatchTest {
    @Test
    public void theSecondPlayerTakesTheHoleThenTheScorecardLeadsOn() throws Exception {
        Play.boot(null);
        Play.newRound(1, 2, 0, 1);
        Player[] b = GolfCanvas.players;
        // Angle 30 with the meter stopped at phase 13 holes out from this tee, as it does in
        // HoleTest.
        Play.strike(30, 13);
        Play.land();
        assertTrue(ShotPhysics.holed);
        holeResult();
        Play.waitState(2);
        assertEquals("second player's turn", 1, GolfCanvas.currentPlayer);
        assertEquals("same hole", 1, GolfCanvas.hole);
        assertEquals(1, b[1].strokes);
        assertEquals("from the tee", TileMap.teeX, ShotPhysics.posX);
        assertEquals("first player's card", 1, b[0].scorecard[0]);
        // Player 1 has not played yet, so its entry for hole 1 is still 0.
        assertEquals(0, b[1].scorecard[0]);

        Play.strike(40, 14); // the second character's swing
        Play.land();
        assertTrue(ShotPhysics.holed);
        assertEquals(1, b[1].scorecard[0]);
        holeResult();
        // In scorecard state 13, the hole number has already moved on to 2 before the next tee is
        // shown.
        Play.waitState(13);
        assertEquals("scorecard before hole 2", 2, GolfCanvas.hole);
        Midp.key(Play.FIRE);
        Play.waitState(2);
        assertEquals("first player tees off", 0, GolfCanvas.currentPlayer);
        assertEquals(2, GolfCanvas.hole);
        assertEquals(TileMap.teeX, ShotPhysics.posX);
    }

    /**
     * Waits for the result state (10), then presses FIRE three times, settling after each press,
     * to pass its screens.
     */
    private static void holeResult() throws Exception {
        Play.waitState(10);
        for (int i = 0; i < 3; i++) {
            Midp.key(Play.FIRE);
            Play.settle();
        }
    }
}
