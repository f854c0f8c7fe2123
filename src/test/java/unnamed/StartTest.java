/*
 * Starts the MIDlet and presses FIRE through the sound question (phase 3) and the title (phase 7)
 * to reach the main menu, phase 8, shown as page mode 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsToTheMainMenu() throws Exception {
        Midp.start(null);
        assertTrue("sound question", Midp.until(3, 400));
        Midp.key(Play.FIRE);
        assertTrue("title", Midp.until(7, 400));
        Midp.key(Play.FIRE);
        assertTrue("main menu", Midp.until(8, 400));
        assertEquals("main menu page", 1, TextRenderer.getMode());
    }
}
