/*
 * Plays the first stroke of a two-player match, quits to the menu and overwrites the round's
 * values in memory. It then picks Continue and checks that hole, mode, players, characters, turn,
 * strokes, rings and ball position all come back, with the camera showing the ball.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Saving and resuming: a round quit mid-way is kept in record store "c" and Continue restores it. */
public class ContinueTest {
    @Test
    public void aRoundQuitMidwayContinuesWhereItStood() throws Exception {
        Play.boot(null);
        Play.newRound(1, 2, 0, 1);
        Play.strike(60, 11);
        Play.land();
        Play.waitState(2);
        // Read once the ball has come to rest (state 2), so these are the values that Continue
        // must restore.
        int x = ShotPhysics.posX, y = ShotPhysics.posY, rings = GolfCanvas.players[0].holeRings;
        Play.quitToMenu();
        // Item i's target sits at pageTable[row][12 + 3 * i], so this is the main menu's first
        // item; HoleTest expects -2 here once the round is over.
        assertEquals("continue offered", -11, GameScreen.pageTable[0][12]);

        // forget what memory holds, as a restarted phone would
        GolfCanvas.hole = 5;
        GolfCanvas.courseMode = 0;
        GolfCanvas.playerCount = 1;
        GolfCanvas.players[0].strokes = 7;
        GolfCanvas.players[0].holeRings = 0;
        GolfCanvas.players[1].character = 2;
        // Tee position and zero offsets ensure that a correct ball position or view can only come
        // from the restore.
        ShotPhysics.posX = TileMap.teeX;
        ShotPhysics.posY = TileMap.teeY;
        TileMap.offsetX = TileMap.offsetY = 0;
        Play.choose(-11);
        Play.waitPhase(9);
        Play.waitState(2);
        assertEquals(1, GolfCanvas.hole);
        assertEquals("match", 1, GolfCanvas.courseMode);
        assertEquals("players", 2, GolfCanvas.playerCount);
        // This was overwritten with 2 above, so a 1 here can only come from the saved round.
        assertEquals(1, GolfCanvas.players[1].character);
        assertEquals("whose turn", 0, GolfCanvas.currentPlayer);
        assertEquals("strokes", 2, GolfCanvas.players[0].strokes);
        assertEquals("rings", rings, GolfCanvas.players[0].holeRings);
        assertEquals("ball x", x, ShotPhysics.posX);
        assertEquals("ball y", y, ShotPhysics.posY);
        // Fixed-point world position plus view offset, converted to screen pixels; the strict
        // bounds require the ball inside the screen, not on its edge.
        int sx = MathUtil.toInt(x + TileMap.offsetX), sy = MathUtil.toInt(y + TileMap.offsetY);
        assertTrue("the view shows the ball", sx > 0 && sx < GameEngine.screenWidth && sy > 0 && sy < GameEngine.screenHeight);
    }
}
