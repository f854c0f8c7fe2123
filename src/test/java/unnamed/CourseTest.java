/*
 * Checks all 27 hole files of the three courses. The first test loads each hole with
 * TileMap.loadHole and checks its par and the tiles around the tee and the cup. The second plays
 * each hole through nextHole's camera fly-over from cup to tee, then one shot that must climb,
 * carry and come to rest on ground. The third drives TileMap.setTarget and checks that the view
 * eases toward each target without leaving the map. All three tests share the statics set by the
 * single boot and challenge round.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The 27 hole files as TileMap loads them, a shot on each under ShotPhysics, and the camera. */
public class CourseTest {
    /**
     * Indexed by course, then by hole; the loops read indexes 1 to 9 only, never 0.
     */
    private static final long[][] HOLES = {ResourceIds.COURSE1_HOLES, ResourceIds.COURSE2_HOLES, ResourceIds.COURSE3_HOLES};

    @BeforeClass
    public static void boot() throws Exception {
        Play.boot(null);
        Play.newRound(2, 1, 0, 1); // a challenge: its holes start without fades
    }

    /**
     * Converts fixed-point coordinates to pixels, then shifts by 4 to get 16-pixel cells, taking
     * the row first; down moves the row, with -1 meaning the cell above. Example: fixedY =
     * toFixed(40) gives pixel 40 and row 2.
     */
    private static int cell(int fixedY, int fixedX, int down) {
        return TileMap.tileTypes[(MathUtil.toInt(fixedY) >> 4) + down][MathUtil.toInt(fixedX) >> 4];
    }

    @Test
    public void everyHoleHasParAndItsTeeAndCupOnOpenGround() {
        for (int c = 0; c < 3; c++) {
            GolfCanvas.course = (byte) c;
            for (int h = 1; h <= 9; h++) {
                String at = "hole " + (c + 1) + "-" + h;
                GolfCanvas.hole = (byte) h;
                // Cleared first, so the range check proves that loadHole wrote this hole's par
                // rather than leaving an earlier value.
                TileMap.par[h - 1] = 0;
                TileMap.loadHole(GameEngine.assets.loadData(HOLES[c][h]));
                assertTrue(at + " par", TileMap.par[h - 1] >= 3 && TileMap.par[h - 1] <= 5);
                assertEquals(at + " tee in the open", 0, cell(TileMap.teeY, TileMap.teeX, 0) + cell(TileMap.teeY, TileMap.teeX, -1));
                assertEquals(at + " tee on ground", 1, cell(TileMap.teeY, TileMap.teeX, 1));
                assertEquals(at + " cup", 6, cell(TileMap.cupY, TileMap.cupX, 0));
                assertEquals(at + " open above the cup", 0, cell(TileMap.cupY, TileMap.cupX, -1));
                // toFixed(16) is one cell, so the cells on both sides of the cup must be type 7.
                assertEquals(at + " cup in the green", 7, cell(TileMap.cupY, TileMap.cupX - MathUtil.toFixed(16), 0));
                assertEquals(at + " cup in the green", 7, cell(TileMap.cupY, TileMap.cupX + MathUtil.toFixed(16), 0));
                assertTrue(at + " camera path", TileMap.path[0].active);
            }
        }
    }

    @Test
    public void everyHoleFliesOverToItsTeeAndAShotThereFliesLandsAndRests() throws Exception {
        for (int c = 0; c < 3; c++) {
            GolfCanvas.course = (byte) c;
            // The stage and tile set are loaded once for each course, before its nine holes are
            // played.
            Stage.loadLevel((byte) c);
            TileMap.setCourse(c);
            for (int h = 1; h <= 9; h++) {
                String at = "hole " + (c + 1) + "-" + h;
                GolfCanvas.hole = (byte) h;
                GolfCanvas.nextHole();
                // Up to 100 frames for the hole to reach state 1, where the fly-over is checked to
                // begin.
                for (int i = 0; i < 100 && GolfCanvas.state != 1; i++) {
                    Midp.frames(1);
                }
                int cx = MathUtil.toInt(TileMap.cupX + TileMap.offsetX), cy = MathUtil.toInt(TileMap.cupY + TileMap.offsetY);
                // 320 by 240 is the device size that Midp.start asks the emulator for.
                assertTrue(at + " fly-over starts at the cup", cx > 0 && cx < 320 && cy > 0 && cy + 8 <= 240); // its whole cell
                Play.waitState(2); // and reaches the tee
                // 368640 is 90 × 4096, the scale that MathSpriteTest shows for MathUtil
                // (toFixed(1) / toFixed(4) = 1024). An aim below 90 degrees therefore points
                // right, and the tee is framed 20 pixels from the left edge; otherwise it sits 20
                // pixels from the right edge, at 300.
                boolean right = ShotPhysics.angle < 368640;
                int x = ShotPhysics.posX, y = ShotPhysics.posY;
                assertEquals(at + " tee", TileMap.teeX, x);
                assertEquals(at + " view x", right ? 20 : 300, MathUtil.toInt(x + TileMap.offsetX));
                assertEquals(at + " view y", 180, MathUtil.toInt(y + TileMap.offsetY));

                // The 60 and 120 degree angles mirror each other, so the shot heads the way the
                // aim faces.
                Play.strike(right ? 60 : 120, 3);
                int top = y;
                // Screen y grows downward, so the smallest posY seen is the top of the flight; the
                // flight is bounded at 600 frames.
                for (int i = 0; i < 600 && GolfCanvas.state == 5; i++) {
                    Midp.frames(1);
                    top = Math.min(top, ShotPhysics.posY);
                }
                assertEquals(at + " at rest, next shot", 2, GolfCanvas.state);
                assertEquals(at + " a stroke", 2, GolfCanvas.players[0].strokes);
                assertTrue(at + " flew", y - top > MathUtil.toFixed(8));
                // The sign flips the x difference for left shots; the carry must exceed 48 pixels,
                // three cells.
                assertTrue(at + " carried", (right ? 1 : -1) * (ShotPhysics.posX - x) > MathUtil.toFixed(48));
                assertEquals(at + " landed in the open", 0, cell(ShotPhysics.posY, ShotPhysics.posX, 0));
                // The cell 4 pixels below the resting point must be non-zero, meaning the ball
                // lies on something.
                assertTrue(at + " on ground", cell(ShotPhysics.posY + MathUtil.toFixed(4), ShotPhysics.posX, 0) != 0);
            }
        }
    }

    @Test
    public void theCameraGlidesToItsTargetWithinTheMap() {
        int w = GameEngine.screenWidth, h = GameEngine.screenHeight, mx = TileMap.maxX, my = TileMap.maxY;
        TileMap.setTarget(MathUtil.toFixed(mx), MathUtil.toFixed(my), -1, (byte) 1, (byte) 1);
        // a world point and the view offsets that centre it, or stop at the map's edge
        int[][] points = {{mx / 2, my / 2, (w - mx) / 2, (h - my) / 2}, {0, 0, 0, 0}, {mx, my, w - mx, h - my}};
        for (int[] p : points) {
            int x = TileMap.offsetX, y = TileMap.offsetY, steps = 0;
            // Each pass calls setTarget once, which moves the view one step; the loop ends within
            // a pixel on both axes or after 60 steps.
            while (steps < 60 && (Math.abs(MathUtil.toInt(TileMap.offsetX) - p[2]) > 1 || Math.abs(MathUtil.toInt(TileMap.offsetY) - p[3]) > 1)) {
                TileMap.setTarget(MathUtil.toFixed(p[0]), MathUtil.toFixed(p[1]), -1, (byte) 0, (byte) 0);
                // Only the first step is checked: a jump straight to the target would fail
                // between's rule that now is still more than a pixel away.
                if (steps++ == 0) {
                    assertTrue("glides, not jumps", between(x, TileMap.offsetX, p[2]) && between(y, TileMap.offsetY, p[3]));
                }
                assertTrue("within the map", TileMap.offsetX <= 0 && TileMap.offsetY <= 0
                        && TileMap.offsetX >= MathUtil.toFixed(w - mx) && TileMap.offsetY >= MathUtil.toFixed(h - my));
            }
            assertTrue("reaches the target (within a pixel)", steps < 60);
        }
    }

    /**
     * True when now is still more than a pixel from the target yet strictly closer to it than from
     * was; from and now are in fixed point, while to is in pixels.
     */
    private static boolean between(int from, int now, int to) {
        return Math.abs(MathUtil.toInt(now) - to) > 1 && Math.abs(now - MathUtil.toFixed(to)) < Math.abs(from - MathUtil.toFixed(to));
    }
}
