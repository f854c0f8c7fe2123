/*
 * Tests the game's resource loader, record storage, string table and the saving of settings,
 * against one game booted once for the whole class. Images and data are looked up by numeric id,
 * and an unknown id yields null. A round's groups are fed through a loading panel whose state
 * drops from 4 to 2 once all groups are queued. Records go through GameData and Resources.save.
 * Menu pages in GameScreen.pageTable point at strings by index. The last test drives the options
 * page by key presses and then rebuilds the canvas to check that the sound flags survive.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import SonicGolf.SonicGolf_2;

/** Files by id, a round's loading queue, records, the text, and settings kept across a restart. */
public class ResourcesTest {
    /**
     * Runs once, so every test in the class shares the same booted game and its static state.
     */
    @BeforeClass
    public static void boot() throws Exception {
        Play.boot(null); // sound on
    }

    @Test
    public void filesByIdAndARoundsLoadingQueue() {
        Resources assets = GameEngine.assets;
        Image logo = assets.loadImage(40931556953819L);
        assertNotNull("title logo", logo);
        // lastWidth reports the width of the image loaded most recently.
        assertEquals(logo.getWidth(), assets.lastWidth());
        assertNull("no such id", assets.loadImage(7L));
        byte[] font = assets.loadData(658683057325605L);
        assertTrue("font data", font != null && font.length > 0);
        assertNotNull("hole file", assets.loadData(ResourceIds.COURSE3_HOLES[9]));
        assertNull("no such id", assets.loadData(7L));

        // GameScreen.loadRound queues a course's groups and the common ones on a loading panel; phase 13 waits for 2
        long[][] groups = {ResourceIds.coursePack0, ResourceIds.courseExtra0, ResourceIds.coursePack1, ResourceIds.courseExtra1,
            ResourceIds.coursePack2, ResourceIds.courseExtra2, ResourceIds.commonPack, ResourceIds.commonExtra,
            ResourceIds.slotPack0, ResourceIds.slotPack1, ResourceIds.slotPack2, ResourceIds.closingPack};
        for (int course = 0; course < 3; course++) {
            // Setting menuState to 2 makes showPanel start from an empty cache, so each course is
            // loaded afresh.
            assets.menuState = 2; // back from the menus: the panel starts from an empty cache
            assets.showPanel(4);
            assertEquals("loading", 4, assets.loadState);
            // For course 1 this queues groups[2] and groups[3] (coursePack1, courseExtra1), then
            // the six shared groups from index 6 to 11.
            assets.addEntry(groups[2 * course]);
            assets.addLine(groups[2 * course + 1]);
            for (int g = 6; g < groups.length; g++) {
                assets.addLine(groups[g]);
            }
            assertEquals("course " + course + " loaded", 2, assets.loadState);
        }
        // Every id of all twelve groups must then load as an image, including the ids of courses
        // loaded in earlier passes.
        for (int g = 0; g < groups.length; g++) {
            for (int i = 0; i < groups[g].length; i++) {
                assertNotNull("image " + groups[g][i], assets.loadImage(groups[g][i]));
            }
        }
    }

    @Test
    public void recordSavedReadBackAndCleared() throws Exception {
        GameData.clearRecord("c");
        assertFalse(GameData.hasRecord("c"));
        assertNull(GameData.load("c"));
        GameEngine.assets.save("c", new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, GameData.load("c"));
        // A second save under the same name must overwrite the record rather than append to it.
        GameEngine.assets.save("c", new byte[] {9});
        assertArrayEquals(new byte[] {9}, GameData.load("c"));
        // The false argument opens the store without creating it, so this call fails if the save
        // did not create the store.
        RecordStore store = RecordStore.openRecordStore("c", false);
        assertEquals("replaced, not added", 1, store.getNumRecords());
        store.closeRecordStore();
        assertTrue(GameData.hasRecord("c"));
        GameData.clearRecord("c");
        assertFalse(GameData.hasRecord("c"));
        // The second clear runs with no record present and must not throw.
        GameData.clearRecord("c"); // clearing what is not there is harmless
    }

    @Test
    public void textByIndex() {
        String[] menu = {"NEW GAME", "HIGH SCORES", "OPTIONS", "HELP", "ABOUT"};
        int[] page = GameScreen.pageTable[0]; // the main menu as GameScreen.resetGame built it
        for (int i = 0; i < menu.length; i++) {
            // Each item takes three ints from index 11, the first being its string id, and page[8]
            // is the item count. The five menu entries are the last five items: with page[8] = 6,
            // i = 0 reads page[14].
            assertEquals(menu[i], text(page[11 + 3 * (i + page[8] - menu.length)]));
        }
        assertTrue("all the strings the game asks for", GameData.strings.length >= 121);
        for (int r = 0; r < GameScreen.pageTable.length; r++) {
            page = GameScreen.pageTable[r];
            assertTrue("title of page " + page[0], text(page[2]).trim().length() > 0);
            for (int i = 0; i < page[8]; i++) {
                int id = page[11 + 3 * i];
                // An id of -1 marks an item without text.
                assertTrue("item " + i + " of page " + page[0], id == -1 || text(id).trim().length() > 0);
            }
        }
        assertTrue("'|' breaks a help page's lines", text(67).indexOf('\n') > 0);
    }

    @Test
    public void settingsKeptAcrossARestart() throws Exception {
        assertEquals(8, GameEngine.phase);
        int options = 0;
        // The second int of each item is its target page. The loop counts the items before the one
        // that leads to page 5, which is how many DOWN presses reach it.
        while (GameScreen.pageTable[0][12 + 3 * options] != 5) {
            options++;
        }
        for (int i = 0; i < options; i++) {
            Midp.key(Play.DOWN);
        }
        Midp.key(Play.FIRE);
        assertEquals(5, TextRenderer.getMode());
        int music = GolfCanvas.soundFlags[0], vibration = GolfCanvas.soundFlags[2];
        Midp.key(Play.FIRE); // music
        Midp.key(Play.DOWN);
        // The two DOWN presses skip the setting at index 1 and land on vibration, index 2.
        Midp.key(Play.DOWN);
        Midp.key(Play.FIRE); // vibration
        // The copy keeps the expected values apart from the array the reload will fill.
        int[] set = GolfCanvas.soundFlags.clone();
        assertTrue("music toggled", (set[0] > 0) != (music > 0));
        assertTrue("vibration toggled", (set[2] > 0) != (vibration > 0));
        Midp.key(Play.BACK); // back to the main menu
        assertEquals(1, TextRenderer.getMode());

        // the MIDlet's end closes the canvas; a new run starts with fresh statics and a new canvas
        SonicGolf_2 midlet = (SonicGolf_2) MIDletBridge.getCurrentMIDlet();
        Midp.canvas.close();
        GameEngine.phase = 0;
        Midp.canvas = new GolfCanvas(midlet);
        Display.getDisplay(midlet).setCurrent(Midp.canvas);
        // Waits up to 100 × 20 ms for the new canvas to be shown.
        for (int i = 0; i < 100 && !Midp.canvas.isShown(); i++) {
            Thread.sleep(20);
        }
        assertTrue("sound question", Midp.until(3, 400));
        assertArrayEquals("settings loaded", set, GolfCanvas.soundFlags);
    }

    /**
     * Builds the text from the entry's bytes with the platform's default charset.
     */
    private static String text(int id) {
        return new String(GameData.strings[id].data);
    }
}
