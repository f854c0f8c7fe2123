package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Difficulty: on the hardest level the wind blows and changes while the player waits. */
public class WindTest {
    @Test
    public void theHardestLevelHasAWindThatChanges() throws Exception {
        Play.boot(null);
        Play.choose(12);
        for (int k : Play.CODE) {
            Midp.key(k); // unlocks the hardest level
        }
        Midp.key(Play.BACK);
        Play.newRound(0, 1, 2, 1);
        int wind = ShotPhysics.windForce;
        assertTrue("wind at the tee", wind != 0);
        int frames = 0;
        // Capped at 70 * 40 = 2800 frames, so a wind that never changes fails instead of looping
        // forever.
        while (frames < 70 * 40 && ShotPhysics.windForce == wind) {
            Midp.frames(1);
            frames++;
        }
        assertTrue("a new wind while waiting", ShotPhysics.windForce != wind);
        // A change on the first frame fails.
        assertTrue("not at once", frames > 1);
    }
}
