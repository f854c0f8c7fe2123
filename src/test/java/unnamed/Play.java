package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

/** Test helper for rounds: menus by key, waits, and shots struck with the player's keys. */
final class Play {
    /**
     * The same raw key codes as in MenuTest.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, BACK = -7;
    static final int[] CODE = {Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM0, Canvas.KEY_NUM2, Canvas.KEY_NUM8, Canvas.KEY_NUM2}; // 2-2-0-2-8-2 on the about page

    /** Boots the MIDlet to the main menu. */
    static void boot(String jad) throws Exception {
        Midp.start(jad);
        // Phase 3 is the sound question, where FIRE answers (sound on). Phase 7 takes one more
        // FIRE before the main menu in phase 8.
        assertTrue(Midp.until(3, 400));
        Midp.key(FIRE);
        assertTrue(Midp.until(7, 400));
        Midp.key(FIRE);
        assertTrue(Midp.until(8, 400));
    }

    static int page() {
        return TextRenderer.getMode();
    }

    /** Focuses item i of the page shown (counting down from the focused one) and chooses it. */
    static void pick(int i) {
        // Assumes focus is on the first item; i DOWNs then reach item i.
        while (--i >= 0) {
            Midp.key(DOWN);
        }
        Midp.key(FIRE);
    }

    /** Chooses the item of the page shown whose target is t. */
    static void choose(int t) {
        for (int[] row : GameScreen.pageTable) {
            // Only the row whose id matches the page shown is searched.
            for (int i = 0; row[0] == page() && i < row[8]; i++) {
                if (row[12 + 3 * i] == t) {
                    pick(i);
                    return;
                }
            }
        }
        throw new AssertionError("no item " + t + " on page " + page());
    }

    /** From the main menu: a new round (mode 0 tour, 1 match, 2 challenge of the hole in the first zone), to the tee. */
    static void newRound(int mode, int players, int difficulty, int hole) throws Exception {
        assertEquals(1, page());
        choose(-2);
        if (page() == 3) {
            pick(1); // yes, drop the saved round
        }
        // The mode, and the player count less one, are item indexes on their pages.
        pick(mode);
        pick(players - 1);
        for (int p = 0; p < players; p++) {
            Midp.key(FIRE); // each player's character
        }
        pick(difficulty);
        // The tour asks for no zone.
        if (mode != 0) {
            pick(0); // zone
        }
        if (mode == 2) {
            // This takes hole - 1 DOWNs, so hole 1 takes none.
            while (--hole > 0) {
                Midp.key(DOWN); // the hole page counts up with down
            }
            Midp.key(FIRE);
        }
        waitPhase(9);
        waitState(2);
    }

    /** Frames (with some real time, as the menu's animation runs on the clock) until the phase. */
    static void waitPhase(int phase) throws Exception {
        // At most 600 frames 5 ms apart, about 3 s.
        for (int i = 0; i < 600 && GameEngine.phase != phase; i++) {
            Thread.sleep(5);
            Midp.frames(1);
        }
        assertEquals("phase", phase, GameEngine.phase);
    }

    /** Frames until play is in the state, without a fade (some of play's pauses run on the clock). */
    static void waitState(int state) throws Exception {
        // An 8 s real-time limit, sleeping 1 ms every fourth frame so that pauses driven by the
        // clock can run.
        long end = System.currentTimeMillis() + 8000;
        for (int i = 0; (GolfCanvas.state != state || GameEngine.isFading()) && System.currentTimeMillis() < end; i++) {
            if (i % 4 == 0) {
                Thread.sleep(1);
            }
            Midp.frames(1);
        }
        assertEquals("state", state, GolfCanvas.state);
    }

    /** Some frames, and on to the end of a fade. */
    static void settle() throws Exception {
        // At least 40 frames, then more while a fade runs, up to 2000 in all.
        for (int i = 0; i < 40 || GameEngine.isFading() && i < 2000; i++) {
            Thread.sleep(1);
            Midp.frames(1);
        }
    }

    /** A key pressed and released within one frame. */
    static void tap(int code) {
        // Both edges come before the frame, unlike Midp.key, so one frame sees one tap.
        Midp.canvas.keyPressed(code);
        Midp.canvas.keyReleased(code);
        Midp.frames(1);
    }

    /** Aims at the angle (degrees from the right, not across the vertical), swings, stops the meter at the phase. */
    static void strike(int degrees, int phase) throws Exception {
        assertEquals(2, GolfCanvas.state);
        // LEFT raises the angle and RIGHT lowers it, one step per tap, for up to 80 taps.
        int angle = MathUtil.toFixed(degrees);
        for (int i = 0; i < 80 && ShotPhysics.angle != angle; i++) {
            tap(ShotPhysics.angle < angle ? LEFT : RIGHT);
        }
        assertEquals("angle", angle, ShotPhysics.angle);
        // The first 5 starts the meter, and the second stops it at the phase.
        tap(Canvas.KEY_NUM5);
        for (int i = 0; i < 100 && GolfCanvas.swingPhase != phase; i++) {
            Midp.frames(1);
        }
        assertEquals("meter", phase, GolfCanvas.swingPhase);
        tap(Canvas.KEY_NUM5);
        // The swing's animation runs on the clock: up to 200 frames 5 ms apart until the ball
        // flies.
        for (int i = 0; i < 200 && GolfCanvas.state == 2; i++) {
            Thread.sleep(5); // the swing's animation
            Midp.frames(1);
        }
        assertEquals("flying", 5, GolfCanvas.state);
    }

    /** Frames until the ball's flight is over. */
    static void land() {
        for (int i = 0; i < 3000 && GolfCanvas.state == 5; i++) {
            Midp.frames(1);
        }
        assertTrue("flight over", GolfCanvas.state != 5);
    }

    /** Pauses play and quits to the main menu (pause page item, then yes). */
    static void quitToMenu() throws Exception {
        // pause() needs no key-taking state, unlike BACK.
        Midp.canvas.pause();
        Midp.frames(2);
        assertEquals(26, page());
        // 13 opens the confirmation, and -20 is its yes.
        choose(13);
        choose(-20);
        assertEquals(8, GameEngine.phase);
        assertEquals(1, page());
    }
}
