package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The page engine over GameScreen.pageTable, and the new-game path to a round, keyed as a player does. */
public class MenuTest {
    /**
     * These are the raw key codes the canvas receives; SELECT chooses like FIRE.
     */
    private static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5, SELECT = -6, BACK = -7;

    @BeforeClass
    public static void boot() throws Exception {
        // One boot serves both tests, and each test leaves the game on the main menu, page 1.
        Play.boot(null);
    }

    @Test
    public void pagesNavigate() {
        assertPage(1);
        Midp.key(UP);
        Midp.key(FIRE);
        // getMode() returns the id of the page shown; 12 is the about page.
        assertEquals("up from the first item wraps to the last (about)", 12, TextRenderer.getMode());
        Midp.key(BACK);
        assertPage(1); // back target -1: the command that rebuilds the main menu
        Midp.key(UP);
        Midp.key(DOWN); // and down from the last wraps to the first
        // The UP/DOWN pair above leaves focus on the first item, so these DOWNs reach the help
        // item.
        for (int i = itemOf(0, 6); i > 0; i--) {
            Midp.key(DOWN);
        }
        Midp.key(SELECT);
        assertPage(6); // help
        Midp.key(FIRE);
        assertPage(7); // its first item, how to play
        Midp.key(BACK);
        assertPage(6);
        Midp.key(BACK);
        assertPage(1);

        Midp.key(BACK); // back target -14: the command asks before quitting
        assertPage(31);
        Midp.key(FIRE); // no: item target -1
        assertPage(1);
        assertEquals("still running", 8, GameEngine.phase);
    }

    @Test
    public void newGamesReachTheirRounds() throws Exception {
        // challenge, one player, first character, easy, first zone, first hole; locked choices refuse
        assertPage(1);
        for (int i = itemOf(0, -2); i > 0; i--) {
            Midp.key(DOWN);
        }
        Midp.key(FIRE);
        assertPage(2); // mode (no round saved yet)
        // Up from the first mode item wraps to the last one, the challenge.
        Midp.key(UP);
        Midp.key(FIRE);
        assertPage(14); // players
        Midp.key(FIRE);
        assertPage(15); // character
        Midp.key(FIRE);
        assertPage(17); // difficulty
        Midp.key(DOWN);
        Midp.key(FIRE);
        assertPage(17); // normal is locked on a new install
        Midp.key(UP);
        Midp.key(FIRE);
        assertPage(16); // zone
        Midp.key(DOWN);
        Midp.key(FIRE);
        assertPage(16); // the second zone is locked
        Midp.key(UP);
        Midp.key(FIRE);
        assertPage(18); // hole
        Midp.key(DOWN);
        Midp.key(FIRE);
        assertPage(18); // hole 2 is locked
        Midp.key(UP);
        // The key is held over one frame so that phase 13 can be seen before the round starts;
        // Midp.key would run four frames.
        Midp.canvas.keyPressed(FIRE);
        Midp.frames(1);
        assertEquals("loading", 13, GameEngine.phase);
        Midp.canvas.keyReleased(FIRE);
        assertTrue("playing", Midp.until(9, 100));
        assertEquals(2, GolfCanvas.courseMode);
        assertEquals(1, GolfCanvas.playerCount);
        assertEquals(0, GolfCanvas.players[0].character);
        assertEquals(0, GolfCanvas.difficulty);
        assertEquals(0, GolfCanvas.course);
        assertEquals(1, GolfCanvas.hole);
        quitToMenu();

        // tour for two players: the round left mid-way is kept, so the main menu offers to continue it and
        // a new game asks first; the second player's Right steps past the Knuckles the first took
        assertEquals("continue offered", -11, GameScreen.pageTable[0][12]);
        for (int i = itemOf(0, -2); i > 0; i--) {
            Midp.key(DOWN);
        }
        Midp.key(FIRE);
        assertPage(3);
        // Page 3 asks whether to drop the saved round; its second item is yes.
        Midp.key(DOWN);
        Midp.key(FIRE);
        assertPage(2);
        // The first mode item is the tour.
        Midp.key(FIRE);
        assertPage(14);
        // The second item is two players.
        Midp.key(DOWN);
        Midp.key(FIRE);
        assertPage(15);
        Midp.key(RIGHT);
        Midp.key(RIGHT);
        Midp.key(FIRE);
        assertPage(15);
        Midp.key(RIGHT);
        Midp.key(RIGHT);
        Midp.key(FIRE);
        assertPage(17);
        Midp.key(FIRE); // easy: the tour starts once the menu's ring animation has run (real time)
        // Up to 100 frames 40 ms apart, about 4 s of real time, for the animation to finish.
        for (int i = 0; i < 100 && GameEngine.phase == 8; i++) {
            Thread.sleep(40);
            Midp.frames(1);
        }
        assertEquals("loading", 13, GameEngine.phase);
        assertTrue("playing", Midp.until(9, 100));
        assertEquals(0, GolfCanvas.courseMode);
        assertEquals(2, GolfCanvas.playerCount);
        assertEquals(2, GolfCanvas.players[0].character);
        assertEquals(0, GolfCanvas.players[1].character);
        assertEquals(0, GolfCanvas.course);
        assertEquals(1, GolfCanvas.hole);
        quitToMenu();
    }

    // pause when play takes keys, then main menu (the pause page's last item) and yes
    private static void quitToMenu() {
        // BACK pauses only while play takes keys, which is state 2 with no fade; this allows up to
        // 1000 frames to get there.
        for (int i = 0; i < 1000 && (GolfCanvas.state != 2 || GameEngine.isFading()); i++) {
            Midp.frames(1);
        }
        Midp.key(BACK);
        assertEquals("paused", 10, GameEngine.phase);
        Midp.key(UP);
        Midp.key(FIRE);
        assertPage(13);
        // Page 13 asks for confirmation; its second item, yes, returns to the menu.
        Midp.key(DOWN);
        Midp.key(FIRE);
        assertEquals(8, GameEngine.phase);
        assertPage(1);
    }

    // index of the item of page row r whose target is t
    private static int itemOf(int r, int t) {
        // A page row holds its id at 0, its title text at 2 and its item count at 8, then three
        // ints per item from index 11: text id first, target second.
        int[] page = GameScreen.pageTable[r];
        for (int i = 0; i < page[8]; i++) {
            if (page[12 + 3 * i] == t) {
                return i;
            }
        }
        throw new AssertionError("no item " + t);
    }

    private static void assertPage(int id) {
        assertEquals("page", id, TextRenderer.getMode());
    }
}
