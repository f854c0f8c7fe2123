package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

import SonicGolf.SonicGolf_2;

/** Exit: quitting from the main menu, confirmed, ends the MIDlet. */
public class ExitTest {
    @Test
    public void quittingFromTheMenuEndsTheMidlet() throws Exception {
        Play.boot(null);
        Midp.key(Play.BACK);
        assertEquals("are you sure", 31, Play.page());
        // The confirmation's first item is no; DOWN moves to yes.
        Midp.key(Play.DOWN);
        // tap runs a single frame, so phase 1 is seen before the frame that ends the MIDlet.
        Play.tap(Play.FIRE); // yes
        assertEquals(1, GameEngine.phase);
        Midp.frames(1); // no more after it: the MIDlet is gone
        assertFalse("MIDlet destroyed", MIDletBridge.getCurrentMIDlet() instanceof SonicGolf_2);
        assertNull("game closed", GolfCanvas.players[0]);
    }
}
