/*
 * Plays hole 1 of the easy challenge with one power shot. It checks the card and the to-par
 * figure, the three bonuses on the result screen, and that the score equals their sum. It also
 * checks that beating the hole's stored record asks for a name and writes the new best into record
 * store "b".
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import org.junit.Test;

/** A hole: the single-hole challenge played into the cup, scored against par, and its hole record. */
public class HoleTest {
    @Test
    public void aHoleInOneScoresAgainstParAndTakesTheHoleRecord() throws Exception {
        Play.boot(null);
        Play.newRound(2, 1, 0, 1);
        assertEquals("no wind on easy", 0, ShotPhysics.windForce);
        Play.strike(30, 13); // the power shot
        Play.land();
        assertTrue("in the cup", ShotPhysics.holed);
        Player p = GolfCanvas.players[0];
        assertEquals("on the card", 1, p.scorecard[0]);
        // To par is strokes minus par: 1 − 3 = −2.
        assertEquals("two under par 3", -2, p.toPar);

        Play.waitState(10);
        assertEquals("par bonus, easy", 3000, p.parBonus);
        assertEquals("lives bonus", 100 * p.lives, p.lifeBonus);
        assertTrue("rings on the way", p.holeRings > 0);
        assertEquals("rings bonus", 250 * p.holeRings, p.ringBonus);
        // The expected total is taken before the result screens are left, since p.score is checked
        // only afterwards.
        int score = p.parBonus + p.ringBonus + p.lifeBonus;
        for (int i = 0; i < 5 && GameEngine.phase == 9; i++) {
            Midp.key(Play.FIRE);
            Play.settle();
        }
        assertEquals(score, p.score);
        // Page 32, the name entry, appears only because this score beats the stored record.
        assertEquals("beats the hole's record (5000): a name", 32, Play.page());
        for (int i = 0; i < 3; i++) {
            Midp.key(Play.FIRE);
        }
        assertEquals("main menu", 1, Play.page());
        assertEquals(score, GolfCanvas.levelBestScore[0]);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(GameData.load("b")));
        // The first int after these bytes is hole 1's record, the same value as levelBestScore[0];
        // readInt reads it big-endian.
        in.skipBytes(261); // statistics and the four score tables
        assertEquals("record kept in \"b\"", score, in.readInt());
        // With the round finished, the main menu's first item leads to a new game (-2) instead of
        // Continue.
        assertEquals("the round is over: no continue", -2, GameScreen.pageTable[0][12]);
    }
}
