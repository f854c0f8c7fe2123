/*
 * Drives the menu pages and in-game overlays of a golf game. handleCommand carries out the
 * negative action codes held in pageTable rows, and handleKeys takes side, up/down and back keys
 * on certain page types before the inherited handler sees them. A set of draw methods paints the
 * menus, HUD, swing gauge, hole banners, score card, standings and record tables. Static fields
 * shared by these methods hold the menu state between frames, such as the chosen hole, the
 * character slots and the letters of a name being entered. Most ways of starting a round take two
 * steps: a command sets pendingApply and plays the scroller's second sequence, and drawContent
 * calls loadRound once that sequence reaches its last frame.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Builds on TextRenderer and uses its inherited pages, pageIndex, focusIndex, fonts, language and
 * text helpers. Almost all state here is static, so every instance shares one menu state, and the
 * static draw methods can run without an instance.
 */
public final class GameScreen extends TextRenderer {
    /**
     * Each row describes one menu page, as this class reads it. Index 0 matches the page id given
     * to openPage: row 22 holds 26 and row 23 holds 27, the ids that openFullPause and
     * openShortPause open. Index 2 is the title string drawn by drawHeader, 3 and 5 are the two
     * soft-key label strings, and 4 and 6 hold values beside them. Index 7 is the page type
     * switched on by handleKeys and drawContent, and 8 is the item count. From 11 on there is one
     * triple per item: a string id, then an action value; negative action values go to
     * handleCommand.
     */
    public static int[][] pageTable = {new int[]{1, 5, GolfCanvas.demoAvailable ? 2 : 3, 10, 0, 12, -14, 0, GolfCanvas.hasUpsell ? 7 : 6, 5, 1, 9, -11, 0, 4, 2, 0, 5, 4, 0, 6, 5, 0, 7, 6, 0, 8, 12, 0, 119, 34, 0}, new int[]{2, 5, 4, 10, 0, 11, -1, 7, 3, 5, 1, 16, -3, 0, 17, -3, 0, 18, -3, 0}, new int[]{5, 5, 6, 10, 0, 11, -1, 0, 5, 5, 1, 54, -27, 0, 49, -28, 0, 45, -31, 0, 47, 24, 0, 48, 25, 0}, new int[]{29, 5, 6, 10, 0, 11, -15, 0, 3, 5, 1, 54, -27, 0, 49, -28, 0, 45, -31, 0}, new int[]{6, 5, 7, 10, 0, 11, -1, 0, 5, 5, 1, 61, 7, 0, 62, 8, 0, 63, 9, 0, 64, 10, 0, 65, 11, 0}, new int[]{7, 5, 61, 0, 0, 11, 6, 4, 0, 5, 1}, new int[]{8, 5, 62, 0, 0, 11, 6, 4, 0, 5, 1}, new int[]{9, 5, 63, 0, 0, 11, 6, 4, 0, 5, 1}, new int[]{10, 5, 64, 0, 0, 11, 6, 4, 0, 5, 1}, new int[]{11, 5, 65, 0, 0, 11, 6, 4, 0, 5, 1}, new int[]{4, 5, 5, 10, 0, 11, -1, 0, 2, 5, 1, 40, 19, 0, 42, 23, 0}, new int[]{19, 5, 40, 10, 0, 11, 4, 0, 3, 5, 1, 41, 20, 0, 73, 21, 0, 74, 22, 0}, new int[]{20, 5, 40, 0, 0, 11, 19, 1, 0, 5, 2}, new int[]{21, 5, 40, 0, 0, 11, 19, 2, 0, 5, 2}, new int[]{22, 5, 40, 0, 0, 11, 19, 3, 0, 5, 2}, new int[]{32, 1, 114, 10, -21, 116, -22, 11, 0, 5, 1}, new int[]{12, 5, 8, 0, 0, 11, -1, 5, 0, 5, 1}, new int[]{31, 5, 13, 10, 0, 11, -1, 0, 2, 5, 1, 15, -1, 0, 14, -16, 0}, new int[]{24, 5, 13, 10, 0, 11, 5, 0, 2, 5, 1, 15, 5, 0, 14, -12, 0}, new int[]{25, 5, 13, 10, 0, 11, 5, 0, 2, 5, 1, 15, 5, 0, 14, -13, 0}, new int[]{16, 5, 31, 10, 0, 11, -7, 9, 3, 5, 1, 32, -8, 0, 33, -8, 0, 34, -8, 0}, new int[]{17, 5, 35, 10, 0, 11, -6, 10, 3, 5, 1, 36, -10, 0, 37, -10, 0, 38, -10, 0}, new int[]{26, 5, 77, 10, 0, 11, -17, 0, 6, 5, 1, 78, -17, 0, 117, 33, 0, 6, 29, 0, 79, -18, 0, 43, -19, 0, 3, 13, 0}, new int[]{27, 5, 77, 10, 0, 11, -17, 0, 4, 5, 1, 78, -17, 0, 117, 33, 0, 6, 30, 0, 3, 13, 0}, new int[]{28, 5, 77, 10, 0, 11, -17, 0, 3, 5, 1, 78, -17, 0, 6, 29, 0, 3, 13, 0}, new int[]{30, 5, 6, 10, 0, 11, -24, 0, 3, 5, 1, 54, -27, 0, 49, -28, 0, 45, -31, 0}, new int[]{13, 5, 13, 10, 0, 11, -15, 0, 2, 5, 1, 15, -15, 0, 14, -20, 0}, new int[]{18, 5, 39, 10, -9, 11, 16, 12, 0, 5, 1}, new int[]{33, 5, 118, 10, 0, 11, -15, 0, 2, 5, 1, 15, -15, 0, 14, -25, 0}, new int[]{3, 5, 13, 10, 0, 11, -1, 0, 2, 5, 1, 15, -1, 0, 14, 2, 0}, new int[]{15, 5, 24, 10, 0, 11, 0, 8, 3, 5, 2, -1, -5, 0, -1, -5, 0, -1, -5, 0, -1, -5, 0}, new int[]{14, 5, 19, 10, 0, 11, 2, 0, 3, 5, 1, 20, -4, 0, 21, -4, 0, 22, -4, 0}, new int[]{23, 5, 42, 0, 0, 11, 4, 6, 0, 5, 1}, new int[]{34, 5, 13, 10, 0, 11, -1, 0, 2, 5, 1, 15, -1, 0, 14, -29, 0}, new int[]{35, 5, 120, 10, 0, 0, 0, 0, 2, 5, 1, 15, -1, 0, 14, -30, 0}, new int[]{36, 5, 77, 10, 0, 0, 0, 0, 1, 5, 1, 9, -26, 0}};
    // Key codes that unlock all levels when typed in this order
    private static int[] keySequence = {Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM0, Canvas.KEY_NUM2, Canvas.KEY_NUM8, Canvas.KEY_NUM2};
    /**
     * Counts the keySequence codes typed in a row so far. paintState compares each new key with
     * keySequence[keyIndex] and drops back to 0 on a mismatch or after a full match.
     */
    private static byte keyIndex = 0;
    /**
     * Player slot whose character is being picked, from 0 up to playerCount - 1. The -5 command
     * advances it, and the back key on a type-8 page steps it back and frees that slot's
     * character.
     */
    private static byte selectedSlot = 0;
    /**
     * One flag per character 0 to 2, set when a slot takes that character. The character page
     * skips flagged ones, and loadRound queues the resource pack of each flagged character.
     */
    public static boolean[] characterTaken;
    /**
     * One ARGB pixel row as wide as the screen, built by initScreen and stamped line by line
     * behind the rows of drawHoleResult.
     */
    private static int[] gradientColors;
    /**
     * Two-sequence animation used as the menu cursor. Its sequence 1 also serves as the
     * start-of-round transition, and drawContent waits for that sequence's end frame.
     */
    private static AnimSprite scroller;
    /**
     * Banner drawn behind the hole, player, result and unlock titles. It is only read here, so it
     * must be set before those methods run.
     */
    public static Image bannerImage;
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Row and text width that the cursor is drawn around. drawContent updates them only while the
     * scroller is not on sequence 1, so the cursor stays in place during the start transition.
     */
    private static int highlightRow;
    private static int highlightWidth;
    /**
     * Set when a command has begun a round and is waiting on the scroller. While it is set, the
     * -6, -7 and -14 commands do nothing; drawContent clears it after calling loadRound.
     */
    private static boolean pendingApply;
    /**
     * Index 0 to 2 of the letter being edited on the name-entry page. -21 moves it forward and
     * saves the name after the third letter; -22 clears the current letter and moves back.
     */
    public static byte cursorPos;
    /**
     * Name being entered, allocated lazily as four bytes by drawNameEntry. Only indices 0 to 2 are
     * written here, so the last byte stays 0.
     */
    public static byte[] nameChars;
    /**
     * Letter index 0 to 36 for the current name slot. It wraps at both ends in handleKeys and is
     * turned into a character by toChar, where 36 gives a space.
     */
    public static byte cursorLetter;
    /**
     * Arrow highlight flags. handleKeys clears all four on every call and sets one when a key
     * changes a value, so an arrow lights only on the frame of its key press.
     */
    private static boolean upPressed;
    private static boolean downPressed;
    private static boolean rightPressed;
    private static boolean leftPressed;
    private GolfCanvas host;
    /**
     * Hole picked on the hole-choice page, 1 to 9 with wrap-around. The -8 command resets it to 1
     * before opening that page.
     */
    private static byte selectedHole = 1;
    /**
     * Frame counter passed to drawTextAnimated for highlighted text. onKey increments it on each
     * call and sets it to -1 on any key.
     */
    private static int animTick = 0;
    /**
     * Record table shown on the record pages. Side keys on page types 2 and 3 cycle it through 0,
     * 1 and 2, and initScreen and resetPanel reset it to 0.
     */
    private static byte menuIndex;
    /**
     * On type-3 pages, picks which holes of a course drawRecords lists: false shows entries 0 to
     * 4, true shows entries 5 to 8.
     */
    private static boolean toggled;
    /**
     * Scratch buffer of 50 bytes that drawHeader passes to drawBanner along with the page title.
     */
    private static byte[] textBuffer = new byte[50];
    /**
     * Marks the players already placed while drawStandings ranks them; it is sized for three
     * players.
     */
    private static boolean[] rowChecked = new boolean[3];

    /**
     * Screen size is cached into static fields, so the static draw methods use the size of the
     * canvas given to the most recently constructed instance.
     */
    public GameScreen(GolfCanvas host) {
        this.host = host;
        screenWidth = host.getWidth();
        screenHeight = host.getHeight();
    }

    /**
     * Must run before any drawing. It creates the five fonts that every draw method indexes,
     * builds the scroller and the gradient row, and rewrites the sound and vibration labels in
     * pageTable rows 2, 3 and 25 to match soundFlags.
     */
    public final void initScreen() {
        fonts = new TextFont[5];
        fonts[0] = new TextFont();
        fonts[0].load(GameEngine.assets.loadData(658683057325605L), 17, 16);
        // anchorY and spanY are static on TextFont, so these writes affect every font. The values
        // written last, half the height and the height minus 20, are the ones left in force.
        TextFont.anchorY = screenHeight >> 1;
        TextFont.spanY = screenHeight;
        fonts[1] = new TextFont();
        fonts[1].load(GameEngine.assets.loadData(636202472015216L), 23, 20);
        TextFont.anchorY = 0;
        TextFont.spanY = screenHeight;
        fonts[2] = new TextFont();
        fonts[2].load(GameEngine.assets.loadData(621325692985943L), 17, 16);
        TextFont.anchorY = screenHeight >> 1;
        TextFont.spanY = screenHeight;
        fonts[3] = new TextFont();
        fonts[3].load(GameEngine.assets.loadData(673365336304145L), 17, 16);
        TextFont.anchorY = screenHeight >> 1;
        TextFont.spanY = screenHeight - 20;
        fonts[4] = new TextFont();
        fonts[4].load(GameEngine.assets.loadData(676189181028312L), 17, 16);
        TextFont.anchorY = screenHeight >> 1;
        TextFont.spanY = screenHeight - 20;
        // Sequence 0 is the idle loop started here; sequence 1 is switched to when a round is
        // started from a menu.
        scroller = new AnimSprite(screenWidth, screenHeight, 0, 0, 8, 8, 2);
        scroller.defineSequence(0, Stage.frameSeq4, Stage.frameSeq4.length, 160);
        scroller.defineSequence(1, Stage.seq45678, Stage.seq45678.length, 160);
        scroller.playSequence(0, true, true);
        menuIndex = 0;
        pendingApply = false;
        // Item slots 11, 14 and 17 of rows 2, 3 and 25 hold the label string ids for music, sound
        // effects and vibration. Each pair of ids is the label for a set flag and the label for a
        // cleared flag, the same ids that toggleMusic, toggleSoundFx and the -31 command write.
        if (GolfCanvas.soundFlags[0] > 0) {
            pageTable[2][11] = 58;
            pageTable[3][11] = 58;
            pageTable[25][11] = 58;
        } else {
            pageTable[2][11] = 54;
            pageTable[3][11] = 54;
            pageTable[25][11] = 54;
        }
        if (GolfCanvas.soundFlags[1] > 0) {
            pageTable[2][14] = 53;
            pageTable[3][14] = 53;
            pageTable[25][14] = 53;
        } else {
            pageTable[2][14] = 49;
            pageTable[3][14] = 49;
            pageTable[25][14] = 49;
        }
        pageTable[2][17] = GolfCanvas.soundFlags[2] == 0 ? 45 : 46;
        pageTable[3][17] = GolfCanvas.soundFlags[2] == 0 ? 45 : 46;
        pageTable[25][17] = GolfCanvas.soundFlags[2] == 0 ? 45 : 46;
        // Middle colour: the same 0x10205C RGB as the edge pixels, with alpha 0x7D, so the row
        // holds one fixed translucency between two faded ends.
        int color = 2098208860;
        // One row of pixels whose alpha fades in and out over the first and last 20 columns
        gradientColors = new int[screenWidth];
        // Example on a 240-wide screen: column 0 gets alpha 0 and column 10 gets alpha 60. The
        // test is strictly greater than 220, so column 220 still takes the middle colour, column
        // 221 gets 114 and column 239 gets 6.
        for (int i = 0; i < gradientColors.length; i++) {
            if (i < 20) {
                gradientColors[i] = 0x10205c | ((i * 6) << 24);
            } else if (i > gradientColors.length - 20) {
                gradientColors[i] = 0x10205c | ((gradientColors.length - i) * 6 << 24);
            } else {
                gradientColors[i] = color;
            }
        }
    }

    /**
     * Returns the menu to a neutral state. It stops sound unless track 0 is playing or the canvas
     * state is 9 or 10, and restarts the scroller's idle loop once the scroller exists. It also
     * resets the record table and the half selector.
     */
    public static void resetPanel() {
        if (!GolfCanvas.soundPlayer.isPlaying(0) && GolfCanvas.state != 9 && GolfCanvas.state != 10) {
            GolfCanvas.soundPlayer.stop();
        }
        if (scroller != null) {
            scroller.playSequence(0, true, true);
        }
        menuIndex = 0;
        toggled = false;
    }

    /**
     * Prepares row 23 (page 27) before opening it. The bonus from livesWon(false) is added to the
     * current lives. With no player, on the first frame, or when that sum is at most 1, the item
     * holding string 117 and value 33 is removed: the last two items move down one slot and the
     * count becomes 3. Otherwise the count is 4 and string 117 is put back in the second slot.
     * Example: lives 1 plus bonus 1 gives 2, so all four items show.
     */
    public final void openShortPause() {
        int bonus = GolfCanvas.players[GolfCanvas.currentPlayer] == null ? 0 : GolfCanvas.players[GolfCanvas.currentPlayer].livesWon(false);
        if (GolfCanvas.firstFrame || GolfCanvas.players[GolfCanvas.currentPlayer] == null || GolfCanvas.players[GolfCanvas.currentPlayer].lives + bonus <= 1) {
            pageTable[23][8] = 3;
            pageTable[23][14] = 6;
            pageTable[23][15] = 30;
            pageTable[23][17] = 3;
            pageTable[23][18] = 13;
        } else {
            pageTable[23][8] = 4;
            pageTable[23][17] = 6;
            pageTable[23][18] = 30;
            pageTable[23][20] = 3;
            pageTable[23][21] = 13;
            pageTable[23][14] = 117;
            pageTable[23][15] = 33;
        }
        openPage(27);
    }

    /**
     * Works like openShortPause for row 22 (page 26), but the test subtracts the livesWon(false)
     * bonus from lives. When the result is at most 1, the items after the first move one slot down
     * over the 117/33 item and the count becomes 5. Otherwise 117/33 returns to the second slot,
     * the other items sit one slot later, and the count is 6.
     */
    public final void openFullPause() {
        int bonus = GolfCanvas.players[GolfCanvas.currentPlayer] == null ? 0 : GolfCanvas.players[GolfCanvas.currentPlayer].livesWon(false);
        if (GolfCanvas.firstFrame || GolfCanvas.players[GolfCanvas.currentPlayer] == null || GolfCanvas.players[GolfCanvas.currentPlayer].lives - bonus <= 1) {
            pageTable[22][14] = 6;
            pageTable[22][15] = 29;
            pageTable[22][17] = 79;
            pageTable[22][18] = -18;
            pageTable[22][8] = 5;
            pageTable[22][20] = 43;
            pageTable[22][21] = -19;
            pageTable[22][23] = 3;
            pageTable[22][24] = 13;
        } else {
            pageTable[22][17] = 6;
            pageTable[22][18] = 29;
            pageTable[22][20] = 79;
            pageTable[22][21] = -18;
            pageTable[22][8] = 6;
            pageTable[22][23] = 43;
            pageTable[22][24] = -19;
            pageTable[22][26] = 3;
            pageTable[22][27] = 13;
            pageTable[22][14] = 117;
            pageTable[22][15] = 33;
        }
        openPage(26);
    }

    /**
     * Opens a pause page only in engine phases 9 and 13. Mode 2 or the first frame gets the short
     * page, and every other case gets the full one. In any other phase the call does nothing.
     */
    public final void pause() {
        if (GameEngine.phase == 9 || GameEngine.phase == 13) {
            if (GolfCanvas.courseMode == 2 || GolfCanvas.firstFrame) {
                openShortPause();
                return;
            }
            openFullPause();
        }
    }

    /**
     * Flips music flag 0 and writes the matching label id into rows 2, 3 and 25. Turning music off
     * stops all sound at once. Turning it on restarts track 0 only when getMode() is 5; otherwise
     * no track is started here.
     */
    private static void toggleMusic() {
        if (GolfCanvas.soundFlags[0] > 0) {
            GolfCanvas.soundFlags[0] = 0;
            pageTable[2][11] = 54;
            pageTable[3][11] = 54;
            pageTable[25][11] = 54;
            GolfCanvas.soundPlayer.stop();
            return;
        }
        GolfCanvas.soundFlags[0] = 1;
        pageTable[2][11] = 58;
        pageTable[3][11] = 58;
        pageTable[25][11] = 58;
        if (getMode() == 5) {
            GolfCanvas.soundPlayer.stopTrack(0);
            if (GolfCanvas.soundFlags[0] > 0) {
                GolfCanvas.soundPlayer.start(0, 1);
            }
        }
    }

    /**
     * Stops the effect track first (track 6 in edit mode, 1 otherwise), then flips flag 1 and the
     * labels in rows 2, 3 and 25.
     */
    private static void toggleSoundFx() {
        GolfCanvas.soundPlayer.stopTrack(GolfCanvas.editMode ? 6 : 1);
        if (GolfCanvas.soundFlags[1] > 0) {
            GolfCanvas.soundFlags[1] = 0;
            pageTable[2][14] = 49;
            pageTable[3][14] = 49;
            pageTable[25][14] = 49;
            return;
        }
        GolfCanvas.soundFlags[1] = 1;
        pageTable[2][14] = 53;
        pageTable[3][14] = 53;
        pageTable[25][14] = 53;
    }

    /**
     * Plays the start effect, track 6 in edit mode and 1 otherwise, only when sound effects are
     * on.
     */
    private static void playStartEffect() {
        if (GolfCanvas.soundFlags[1] > 0) {
            GolfCanvas.playEffect(GolfCanvas.editMode ? 6 : 1);
        }
    }

    /**
     * Returns to the main menu. Row 0 is rebuilt according to whether record "c" exists. With the
     * record, the -11 item (string 9) sits first and the count is 7, or 6 without upsell. Without
     * it, every later item moves one slot down, dropping that first item, and the count falls by
     * one. Settings and progress are saved before page 1 opens with one player.
     */
    public final void resetGame() {
        if (GameData.hasRecord("c")) {
            pageTable[0][8] = GolfCanvas.hasUpsell ? 7 : 6;
            pageTable[0][11] = 9;
            pageTable[0][12] = -11;
            pageTable[0][14] = 4;
            pageTable[0][15] = -2;
            pageTable[0][17] = 5;
            pageTable[0][18] = 4;
            pageTable[0][20] = 6;
            pageTable[0][21] = 5;
            pageTable[0][23] = 7;
            pageTable[0][24] = 6;
            pageTable[0][26] = 8;
            pageTable[0][27] = 12;
            pageTable[0][29] = 119;
            pageTable[0][30] = 34;
        } else {
            pageTable[0][8] = GolfCanvas.hasUpsell ? 6 : 5;
            pageTable[0][11] = 4;
            pageTable[0][12] = -2;
            pageTable[0][14] = 5;
            pageTable[0][15] = 4;
            pageTable[0][17] = 6;
            pageTable[0][18] = 5;
            pageTable[0][20] = 7;
            pageTable[0][21] = 6;
            pageTable[0][23] = 8;
            pageTable[0][24] = 12;
            pageTable[0][26] = 119;
            pageTable[0][27] = 34;
        }
        GolfCanvas.saveSoundSettings();
        GolfCanvas.saveProgress();
        resetPanel();
        GolfCanvas.playerCount = 1;
        openPage(1);
        GolfCanvas.firstFrame = false;
    }

    // Negative values are the menu actions stored in pageTable
    public final void handleCommand(int command) {
        // Runs one menu action. selected is the focused item row at the time of the call; several
        // cases use it as the chosen value: character, player count, difficulty or course.
        int selected = focusIndex;
        switch (command) {
            // -31 flips vibration flag 2. The label id is 45 plus the flag, so 45 when the flag is
            // 0 and 46 when it is 1. Turning vibration on also vibrates once.
            case -31:
                if (GolfCanvas.soundFlags[2] == 1) {
                    GolfCanvas.soundFlags[2] = 0;
                } else {
                    GolfCanvas.soundFlags[2] = 1;
                    GolfCanvas.vibrate(5);
                }
                pageTable[2][17] = 45 + GolfCanvas.soundFlags[2];
                pageTable[3][17] = 45 + GolfCanvas.soundFlags[2];
                pageTable[25][17] = 45 + GolfCanvas.soundFlags[2];
                return;
            // -30 and -29 pass demoUrl or upsellUrl to the host's openUrl.
            case -30:
                this.host.openUrl(GolfCanvas.demoUrl);
                break;
            case -29:
                this.host.openUrl(GolfCanvas.upsellUrl);
                return;
            case -28:
                toggleSoundFx();
                return;
            case -27:
                toggleMusic();
                return;
            // -26 leaves a page: it stops sound when paused, returns to the page held in
            // displayMode and sets the engine's pendingReset. From phase 11 it also restarts music
            // when allowed and moves to phase 8.
            case -26:
                if (GolfCanvas.paused) {
                    GolfCanvas.soundPlayer.stop();
                }
                openPage(GolfCanvas.displayMode);
                GolfCanvas.firstFrame = false;
                GameEngine.pendingReset = true;
                if (GameEngine.phase == 11) {
                    if (GolfCanvas.soundFlags[0] != 0) {
                        GolfCanvas.soundPlayer.start(0, 1);
                    }
                    GameEngine.phase = 8;
                    return;
                }
                break;
            // -25 spends one life and calls livesWon(true) and nextHole. It then resumes play in
            // phase 9, sub-phase 3, restarting music track 1 when music is on.
            case -25:
                GolfCanvas.players[GolfCanvas.currentPlayer].lives--;
                GolfCanvas.players[GolfCanvas.currentPlayer].livesWon(true);
                GolfCanvas.nextHole();
                GameEngine.phase = 9;
                GolfCanvas.paused = false;
                GameEngine.subPhase = 3;
                if (GolfCanvas.soundFlags[0] > 0) {
                    GolfCanvas.soundPlayer.stop();
                    GolfCanvas.soundPlayer.start(1, 1);
                    return;
                }
                break;
            case -24:
                openShortPause();
                return;
            case -23:
                openFullPause();
                return;
            // -22 clears the current letter and steps back. At cursorPos 0 it clears letter 0, the
            // post-decrement leaves -1, and the max call raises that back to 0.
            case -22:
                nameChars[cursorPos--] = 0;
                cursorPos = (byte) Math.max(0, cursorPos);
                return;
            // -21 confirms a letter. Past the third letter the cursor stays at 2 and the name is
            // saved: mode 0 saves into table 3, mode 1 into the current course's table, and other
            // modes into the per-hole slot (hole - 1) + course * 9, so hole 4 of course 2 gives
            // 21. After progress is saved, the next player enters a name in multiplayer rounds
            // outside mode 2. The demo opens page 35, and every other case goes back to the main
            // menu.
            case -21:
                cursorPos++;
                if (cursorPos >= 3) {
                    cursorPos = 2;
                    if (GolfCanvas.courseMode == 0) {
                        GolfCanvas.insertRecord(3, GolfCanvas.players[GolfCanvas.currentPlayer].score, GolfCanvas.players[GolfCanvas.currentPlayer].toPar, nameChars);
                    } else if (GolfCanvas.courseMode == 1) {
                        GolfCanvas.insertRecord(GolfCanvas.course, GolfCanvas.players[GolfCanvas.currentPlayer].score, GolfCanvas.players[GolfCanvas.currentPlayer].toPar, nameChars);
                    } else {
                        GolfCanvas.setLevelRecord((GolfCanvas.hole - 1) + (GolfCanvas.course * 9), GolfCanvas.players[GolfCanvas.currentPlayer].score, GolfCanvas.players[GolfCanvas.currentPlayer].holeToPar, nameChars);
                    }
                    GolfCanvas.saveProgress();
                    if (GolfCanvas.playerCount > 1 && GolfCanvas.courseMode != 2 && GolfCanvas.currentPlayer != GolfCanvas.playerCount - 1) {
                        GolfCanvas.messageDismissed = true;
                        GolfCanvas.currentPlayer = (byte) (GolfCanvas.currentPlayer + 1);
                        GameEngine.phase = 9;
                        return;
                    }
                    if (GolfCanvas.demoAvailable) {
                        GolfCanvas.saveSoundSettings();
                        GolfCanvas.saveProgress();
                        openPage(35);
                        return;
                    }
                    resetGame();
                    return;
                }
                break;
            // -20 quits to the menu and stops scrolling. In canvas state 5 the saved game is
            // loaded, charged one more stroke and saved again before resetGame rebuilds the menu.
            case -20:
                GolfCanvas.scrollingIn = false;
                GolfCanvas.scrollingOut = false;
                GolfCanvas.resetScroll();
                GolfCanvas.paused = false;
                GameEngine.assets.menuState = 2;
                if (GolfCanvas.state == 5) {
                    GolfCanvas.loadSavedGame();
                    GolfCanvas.players[GolfCanvas.currentPlayer].strokes++;
                    GolfCanvas.saveGame();
                }
                GameEngine.phase = 8;
                GameEngine.subPhase = 3;
                selectedSlot = 0;
                resetGame();
                return;
            // -19 and -18 clear pending keys, then switch the engine to phase 15 or 14.
            case -19:
                GolfCanvas.clearKeys();
                GameEngine.phase = 15;
                return;
            case -18:
                GolfCanvas.clearKeys();
                GameEngine.phase = 14;
                return;
            case -17:
                resumePlay();
                return;
            case -16:
                GameEngine.phase = 1;
                return;
            // -15 picks the pause page the same way pause does, but without checking the engine
            // phase.
            case -15:
                if (GolfCanvas.courseMode == 2 || GolfCanvas.firstFrame) {
                    openShortPause();
                    return;
                } else {
                    openFullPause();
                    return;
                }
            // -14 opens page 31 unless a round is already starting.
            case -14:
                if (!pendingApply) {
                    openPage(31);
                    return;
                }
                break;
            // -13 and -12 wipe the level unlocks or the record tables, save progress, and return
            // to page 5.
            case -13:
                GolfCanvas.clearLevelUnlocks();
                GolfCanvas.saveProgress();
                openPage(5);
                return;
            case -12:
                GolfCanvas.resetRecords();
                GolfCanvas.saveProgress();
                openPage(5);
                return;
            // -11 continues a saved game when loadSavedGame succeeds. The transition sequence and
            // its effect start only if that sequence is not already running, and the saved course
            // is set. pendingApply then lets drawContent call loadRound when the transition ends.
            // With no saved game it falls back to page 2.
            case -11:
                if (GolfCanvas.loadSavedGame()) {
                    if (scroller.sequence != 1) {
                        scroller.playSequence(1, true, true);
                        playStartEffect();
                    }
                    GolfCanvas.restoring = true;
                    TileMap.setCourse(GolfCanvas.course);
                    pendingApply = true;
                    GolfCanvas.resetGame();
                    return;
                }
                openPage(2);
                return;
            // -10 picks a difficulty. Level flags are laid out as course * 9 + difficulty * 27 +
            // (hole - 1), so (selected * 9) * 3 is hole 1 of course 0 at that difficulty; a locked
            // entry makes the key do nothing. Mode 0 starts course 0 straight away through the
            // transition, and other modes open course choice on page 16.
            case -10:
                if (!GolfCanvas.levelLocked[(selected * 9) * 3]) {
                    GolfCanvas.difficulty = (byte) selected;
                    if (GolfCanvas.courseMode == 0) {
                        if (scroller.sequence != 1) {
                            playStartEffect();
                            scroller.playSequence(1, true, true);
                        }
                        GolfCanvas.course = 0;
                        TileMap.setCourse(GolfCanvas.course);
                        pendingApply = true;
                        GolfCanvas.resetGame();
                        return;
                    }
                    openPage(16);
                    return;
                }
                break;
            // -9 starts the chosen hole if its flag is clear; for example, difficulty 1, course 2,
            // hole 4 checks index 27 + 18 + 3 = 48. loadRound is called here at once rather than
            // after the transition.
            case -9:
                if (!GolfCanvas.levelLocked[(GolfCanvas.course * 9) + (27 * GolfCanvas.difficulty) + (selectedHole - 1)]) {
                    playStartEffect();
                    GolfCanvas.hole = selectedHole;
                    GolfCanvas.resetGame();
                    loadRound();
                    return;
                }
                break;
            // -8 picks a course, checking its first hole at the current difficulty. Mode 2 goes on
            // to hole choice (page 18) starting at hole 1; other modes start the round through the
            // transition.
            case -8:
                if (!GolfCanvas.levelLocked[(selected * 9) + (27 * GolfCanvas.difficulty)]) {
                    GolfCanvas.course = (byte) selected;
                    TileMap.setCourse(selected);
                    if (GolfCanvas.courseMode == 2) {
                        selectedHole = 1;
                        openPage(18);
                        return;
                    } else {
                        if (scroller.sequence != 1) {
                            playStartEffect();
                            scroller.playSequence(1, true, true);
                        }
                        pendingApply = true;
                        GolfCanvas.resetGame();
                        return;
                    }
                }
                break;
            // -7 opens page 17 unless a round is starting.
            case -7:
                if (!pendingApply) {
                    GolfCanvas.clearKeys();
                    openPage(17);
                    return;
                }
                break;
            // -6 begins setting up a new game: all characters are freed and slot 0 is selected.
            // The demo then opens page 2, otherwise page 15.
            case -6:
                if (!pendingApply) {
                    GolfCanvas.clearKeys();
                    for (int i = 0; i < 3; i++) {
                        characterTaken[i] = false;
                    }
                    selectedSlot = 0;
                    if (GolfCanvas.demoAvailable) {
                        openPage(2);
                        return;
                    } else {
                        openPage(15);
                        return;
                    }
                }
                break;
            // -5 gives the focused character to the current slot if that character is free, and
            // the slot advances either way. After the last slot, mode 0 fixes course 0 and page 17
            // opens. Otherwise page 15 reopens with the focus moved past taken characters. That
            // loop ends because at most two of the three characters are taken while a slot is
            // still open.
            case -5:
                if (!characterTaken[selected]) {
                    GolfCanvas.players[selectedSlot].character = (byte) selected;
                    characterTaken[selected] = true;
                }
                selectedSlot = (byte) (selectedSlot + 1);
                if (selectedSlot > GolfCanvas.playerCount - 1) {
                    if (GolfCanvas.courseMode == 0) {
                        GolfCanvas.course = 0;
                    }
                    openPage(17);
                    return;
                } else {
                    openPage(15);
                    while (characterTaken[focusIndex]) {
                        focusIndex = (focusIndex + 1) % 3;
                    }
                    break;
                }
            // -4 sets the player count from the focused row, where row 0 means one player, and
            // starts character choice from slot 0 with every character free.
            case -4:
                GolfCanvas.playerCount = (byte) (1 + selected);
                selectedSlot = 0;
                for (int i = 0; i < 3; i++) {
                    characterTaken[i] = false;
                }
                openPage(15);
                return;
            // -3 stores the focused row as the game mode. The demo allows only mode 0, and in that
            // case it skips player and character choice: one player, character 0 and course 0,
            // straight to page 17. The full game opens page 14.
            case -3:
                GolfCanvas.courseMode = (byte) focusIndex;
                if (GolfCanvas.demoAvailable && GolfCanvas.courseMode != 0) {
                    break;
                } else if (GolfCanvas.demoAvailable) {
                    GolfCanvas.playerCount = 1;
                    selectedSlot = 0;
                    GolfCanvas.players[selectedSlot].character = 0;
                    characterTaken[0] = true;
                    GolfCanvas.course = 0;
                    openPage(17);
                    return;
                } else {
                    openPage(14);
                    return;
                }
            // -2 opens page 3 when record "c" exists, otherwise page 2.
            case -2:
                openPage(GameData.hasRecord("c") ? 3 : 2);
                return;
            case -1:
                resetGame();
                return;
            default:
                break;
        }
    }

    /**
     * Queues the resources for a round and switches the engine to phase 13. Courses 0 to 2 each
     * add their own pack and extra line; a course outside that range adds neither. After the
     * shared packs come the packs of the characters in use. For a restored game these are first
     * marked from the saved players, because that path does not pass through character choice.
     * Sound is stopped last.
     */
    public static void loadRound() {
        GameEngine.clearState();
        GameEngine.phase = 13;
        GameEngine.assets.showPanel(4);
        switch (GolfCanvas.course) {
            case 0:
                GameEngine.assets.addEntry(ResourceIds.coursePack0);
                GameEngine.assets.addLine(ResourceIds.courseExtra0);
                break;
            case 1:
                GameEngine.assets.addEntry(ResourceIds.coursePack1);
                GameEngine.assets.addLine(ResourceIds.courseExtra1);
                break;
            case 2:
                GameEngine.assets.addEntry(ResourceIds.coursePack2);
                GameEngine.assets.addLine(ResourceIds.courseExtra2);
                break;
            default:
                break;
        }
        GameEngine.assets.addLine(ResourceIds.commonPack);
        GameEngine.assets.addLine(ResourceIds.commonExtra);
        if (GolfCanvas.restoring) {
            for (int i = 0; i < GolfCanvas.playerCount; i++) {
                characterTaken[GolfCanvas.players[i].character] = true;
            }
        }
        if (characterTaken[0]) {
            GameEngine.assets.addLine(ResourceIds.slotPack0);
        }
        if (characterTaken[1]) {
            GameEngine.assets.addLine(ResourceIds.slotPack1);
        }
        if (characterTaken[2]) {
            GameEngine.assets.addLine(ResourceIds.slotPack2);
        }
        GameEngine.assets.addLine(ResourceIds.closingPack);
        GolfCanvas.soundPlayer.stop();
    }

    /**
     * Leaves the pause page and clears keys. On the first frame it clears that flag and loads the
     * round through loadRound. Otherwise it stops music track 0 and the effects and returns to
     * play in phase 9, sub-phase 3.
     */
    private static void resumePlay() {
        GolfCanvas.paused = false;
        GolfCanvas.clearKeys();
        if (GolfCanvas.firstFrame) {
            GolfCanvas.firstFrame = false;
            GameEngine.assets.menuState = 2;
            loadRound();
        } else {
            if (GolfCanvas.soundPlayer.isPlaying(0)) {
                GolfCanvas.soundPlayer.stopTrack(0);
            }
            GolfCanvas.soundPlayer.stopEffects();
            GameEngine.subPhase = 3;
            GameEngine.phase = 9;
        }
        GameEngine.clearState();
    }

    /**
     * Draws a page's item list centred on the screen, one row every lineHeight + 3 pixels from
     * startY, plus the cursor or lock marks around the highlighted row. When the focused item's
     * string id is -1, nothing is drawn; row 30 fills all its item slots with -1.
     */
    public final void drawContent(Graphics g, int[] page, int startY) {
        int lineHeight = lineHeight(2);
        if (page[11 + (3 * focusIndex)] != -1) {
            int focusWidth = fonts[2].textWidth(GameData.strings[page[11 + (3 * focusIndex)]]);
            // Second half of the start sequence. Once the scroller shows the last frame of
            // sequence 1 and the game is not paused, the queued round is loaded and the flag is
            // cleared, so this runs only once.
            if (pendingApply && !GolfCanvas.paused && scroller.getFrame() == scroller.getSequenceEnd(1)) {
                loadRound();
                pendingApply = false;
            }
            // While the transition plays, the cursor keeps its old row and width, and paused is
            // cleared on every frame.
            if (scroller.sequence != 1) {
                highlightRow = focusIndex;
                highlightWidth = focusWidth;
            } else {
                GolfCanvas.paused = false;
            }
            boolean skipChecks = false;
            // A locked course on course pages (type 9) and a locked difficulty on difficulty pages
            // (type 10) get lock icons instead of the cursor. The left icon goes at (screenWidth -
            // highlightWidth) / 2 minus 1.5 icon widths, and the right at (screenWidth +
            // highlightWidth) / 2 plus half an icon width minus 1. With width 240, text 60 and an
            // 8-pixel icon, they land at 78 and 153.
            if (pages[pageIndex][7] == 9 && GolfCanvas.levelLocked[(focusIndex * 9) + (GolfCanvas.difficulty * 27)]) {
                Image img = GameEngine.assets.loadImage(61265388374369L);
                GolfCanvas.drawClipped(g, img, 0, 0, img.getWidth(), img.getHeight(), (((screenWidth - highlightWidth) >> 1) - ((img.getWidth() * 3) / 2)), ((lineHeight + 3) * highlightRow) + startY + 1);
                GolfCanvas.drawClipped(g, img, 0, 0, img.getWidth(), img.getHeight(), (((screenWidth + highlightWidth) >> 1) + (img.getWidth() / 2)) - 1, startY + ((lineHeight + 3) * highlightRow) + 1);
            } else if (pages[pageIndex][7] == 10 && GolfCanvas.levelLocked[focusIndex * 27]) {
                Image img = GameEngine.assets.loadImage(61265388374369L);
                GolfCanvas.drawClipped(g, img, 0, 0, img.getWidth(), img.getHeight(), (((screenWidth - highlightWidth) >> 1) - ((img.getWidth() * 3) / 2)), ((lineHeight + 3) * highlightRow) + startY + 1);
                GolfCanvas.drawClipped(g, img, 0, 0, img.getWidth(), img.getHeight(), (((screenWidth + highlightWidth) >> 1) + (img.getWidth() / 2)) - 1, startY + ((lineHeight + 3) * highlightRow) + 1);
            } else if (GolfCanvas.demoAvailable && pages[pageIndex][7] == 7 && highlightRow != 0) {
                skipChecks = true;
                Image img = GameEngine.assets.loadImage(61265388374369L);
                GolfCanvas.drawClipped(g, img, 0, 0, img.getWidth(), img.getHeight(), (((screenWidth - highlightWidth) >> 1) - ((img.getWidth() * 3) / 2)), ((lineHeight + 3) * highlightRow) + startY + 1);
                GolfCanvas.drawClipped(g, img, 0, 0, img.getWidth(), img.getHeight(), (((screenWidth + highlightWidth) >> 1) + (img.getWidth() / 2)) - 1, startY + ((lineHeight + 3) * highlightRow) + 1);
            } else if (scroller.getFrame() != scroller.getSequenceEnd(1)) {
                scroller.draw(g, GameEngine.assets.loadImage(657640761529208L), (((screenWidth - highlightWidth) >> 1) - ((scroller.width * 3) / 2)), ((lineHeight + 3) * highlightRow) + startY + 1);
                scroller.draw(g, GameEngine.assets.loadImage(657640761529208L), (((screenWidth + highlightWidth) >> 1) + (scroller.width / 2)) - 1, startY + ((lineHeight + 3) * highlightRow) + 1);
            }
            g.setClip(0, 0, screenWidth, screenHeight);
            // The highlighted row gets a font-2 pass with animated font 0 drawn over it, unless it
            // is locked or skipChecks is set. Every other row is drawn in plain font 0.
            for (int i = 0; i < page[8]; i++) {
                int itemWidth = fonts[2].textWidth(GameData.strings[page[11 + (3 * i)]]);
                if (!skipChecks && i == highlightRow && ((pages[pageIndex][7] != 9 || !GolfCanvas.levelLocked[(focusIndex * 9) + (GolfCanvas.difficulty * 27)]) && (pages[pageIndex][7] != 10 || !GolfCanvas.levelLocked[focusIndex * 27]))) {
                    fonts[2].drawText(g, ((screenWidth - itemWidth) >> 1), startY + ((lineHeight + 3) * i), GameData.strings[page[11 + (3 * i)]].data);
                    fonts[0].drawTextAnimated(g, ((screenWidth - itemWidth) >> 1), startY + ((lineHeight + 3) * i), GameData.strings[page[11 + (3 * i)]].data, animTick);
                } else {
                    fonts[0].drawText(g, ((screenWidth - itemWidth) >> 1), startY + ((lineHeight + 3) * i), GameData.strings[page[11 + (3 * i)]].data);
                }
            }
        }
    }

    /**
     * Draws the character page for the focused character. The portrait sheet holds three equal
     * slices side by side, and the slice numbered by character is shown. In multiplayer, the slot
     * number is written next to string 23 as an ASCII digit, so slot 0 shows 1.
     */
    private void drawCharacterChoice(Graphics g, int character) {
        Image img = GameEngine.assets.loadImage(51327007623178L);
        setFont(2);
        int sliceW = img.getWidth() / 3;
        if (GolfCanvas.playerCount > 1) {
            fonts[2].drawText(g, 22 + ((((screenWidth - 8) - fonts[2].stringWidth(GameData.strings[23].data)) >> 2)), 206, GameData.strings[23].data);
            fonts[2].drawChar(g, 57 + (((screenWidth - 8) + fonts[2].stringWidth(GameData.strings[23].data)) >> 2), 206, (byte) (selectedSlot + 1 + 48));
        }
        GolfCanvas.drawClipped(g, img, character * sliceW, 0, img.getWidth() / 3, img.getHeight(), (((screenWidth - (img.getWidth() / 3)) >> 1) - sliceW), 106 + fonts[1].height);
        g.setClip(0, 0, screenWidth, screenHeight);
        // Side arrows are left out in the demo, and when the third of three players chooses, since
        // only one character is free then.
        if (!GolfCanvas.demoAvailable && (GolfCanvas.playerCount != 3 || selectedSlot != 2)) {
            drawSideArrows(g, ((((screenWidth - (img.getWidth() / 3)) >> 1) - 2) - sliceW), ((((screenWidth + (img.getWidth() / 3)) >> 1) + 1) - sliceW), 101 + fonts[1].height + 2 + (img.getHeight() >> 1), rightPressed, leftPressed);
        }
        fonts[2].drawText(g, ((((viewWidth + 1) - fonts[2].textWidth(GameData.strings[25 + character])) >> 1) - sliceW), 101 + fonts[1].height + fonts[2].height + img.getHeight(), GameData.strings[25 + character].data);
        fonts[0].drawTextAnimated(g, ((((viewWidth + 1) - fonts[0].textWidth(GameData.strings[25 + character])) >> 1) - sliceW), 101 + fonts[1].height + fonts[2].height + img.getHeight(), GameData.strings[25 + character].data, animTick);
        int rowHeight = fonts[2].height + 1;
        int power;
        int spin;
        int accuracy;
        // Each character has fixed stat values, drawn by drawBar as bar lengths in pixels. Any
        // character other than 0 and 2 uses the last set.
        if (character == 0) {
            power = 95;
            spin = 100;
            accuracy = 86;
        } else if (character == 2) {
            power = 100;
            spin = 66;
            accuracy = 73;
        } else {
            power = 78;
            spin = 83;
            accuracy = 100;
        }
        drawBar(g, screenWidth >> 1, 101 + fonts[1].height, power);
        fonts[0].drawText(g, screenWidth >> 1, 101 + fonts[1].height + rowHeight, GameData.strings[28].data);
        drawBar(g, screenWidth >> 1, 101 + fonts[1].height + (rowHeight * 2), spin);
        fonts[0].drawText(g, screenWidth >> 1, 101 + fonts[1].height + (rowHeight * 3), GameData.strings[29].data);
        drawBar(g, screenWidth >> 1, 101 + fonts[1].height + (rowHeight * 4), accuracy);
        fonts[0].drawText(g, screenWidth >> 1, 101 + fonts[1].height + (rowHeight * 5), GameData.strings[30].data);
    }

    // Bar of the given length, coloured by how large it is
    private static void drawBar(Graphics g, int x, int y, int length) {
        // Example: a length of 86 is above 70 but not above 90, so it takes the middle colour; 95
        // or 100 take the first colour and 66 the last.
        if (length > 90) {
            g.setColor(62720);
        } else if (length > 70) {
            g.setColor(15196928);
        } else {
            g.setColor(16056320);
        }
        g.fillRect(x, y + 6, length, fonts[2].height - 6);
    }

    /**
     * Paints the body of a page by state number. States 1 to 3 show record tables: state 1 shows
     * table 3, which mode-0 rounds write to, and states 2 and 3 show the table in menuIndex, with
     * state 3 listing per-hole entries. States 4 and 5 show text blocks, state 6 the career
     * totals, and states 8, 11 and 12 the character, name and hole pages.
     */
    public final void paintState(Graphics g, int state) {
        int selected = focusIndex;
        setFont(1);
        switch (state) {
            case 1:
                drawRecords(g, 3, false);
                return;
            case 2:
                drawRecords(g, menuIndex, false);
                return;
            case 3:
                drawRecords(g, menuIndex, true);
                return;
            case 4: {
                int yOffset = 0;
                // The state-4 text is picked by getMode(): mode 7 uses strings 61 and 66, and each
                // later mode uses the next pair. When string 61 + mode - 7 is longer than 13
                // bytes, the text block starts one font-1 line lower.
                if (GameData.strings[61 + getMode() - 7].data.length > 13) {
                    yOffset = fonts[1].height;
                }
                drawTextBlock(g, GameData.strings[66 + getMode() - 7].data, 110 + textScroll + yOffset, 0, 0, 110 + yOffset);
                return;
            }
            case 5:
                drawTextBlock(g, GameData.strings[71].data, 110 + textScroll, 0, 0, 110);
                // Each new key press on this state either advances keyIndex or resets it to 0.
                // Example: 2, 2, 0, 2, 8, 2 brings keyIndex to 6, while 2, 2, 2 falls back to 0 on
                // the third key because it is compared with the 0 in the sequence.
                if (GameEngine.keyAction == 1 && GameEngine.keyCode != 0) {
                    if (GameEngine.keyCode == keySequence[keyIndex]) {
                        keyIndex = (byte) (keyIndex + 1);
                    } else {
                        keyIndex = 0;
                    }
                    GolfCanvas.clearKeys();
                }
                // After the full sequence it flashes, unlocks every level, saves and vibrates,
                // then starts counting again from 0.
                if (keyIndex == keySequence.length) {
                    GameEngine.flash(8, 16711680);
                    GolfCanvas.testKeys = true;
                    GolfCanvas.unlockAllLevels();
                    GolfCanvas.saveProgress();
                    keyIndex = 0;
                    GolfCanvas.soundPlayer.vibrate(30);
                    return;
                }
                break;
            case 6:
                drawTotals(g);
                break;
            case 8:
                drawCharacterChoice(g, selected);
                return;
            case 11:
                drawNameEntry(g);
                return;
            case 12:
                drawHoleChoice(g);
                return;
            default:
                break;
        }
    }

    /**
     * Draws the three-letter name editor. The slot under the cursor is rewritten from cursorLetter
     * on every frame, so it always shows the letter being chosen. Letters sit 15 pixels apart and
     * the active one uses font 2. The up and down arrows shift by 15 pixels per cursor step to
     * follow it.
     */
    private void drawNameEntry(Graphics g) {
        drawCentred(g, GameData.strings[115], 83 + fonts[1].height + 1);
        // The first call allocates the buffer and puts the cursor on the first letter with index
        // 0, which toChar turns into A.
        if (nameChars == null) {
            nameChars = new byte[4];
            cursorPos = 0;
            cursorLetter = 0;
        }
        if (GolfCanvas.playerCount > 1) {
            fonts[2].drawText(g, (((screenWidth - 8) - fonts[2].stringWidth(GameData.strings[23].data)) >> 1), 121, GameData.strings[23].data);
            fonts[0].drawTextAnimated(g, (((screenWidth - 8) - fonts[2].stringWidth(GameData.strings[23].data)) >> 1), 121, GameData.strings[23].data, animTick);
            fonts[2].drawChar(g, (5 + (((screenWidth - 8) + fonts[2].stringWidth(GameData.strings[23].data)) >> 1)), 121, (byte) (GolfCanvas.currentPlayer + 1 + 48));
        }
        nameChars[cursorPos] = toChar(cursorLetter);
        fonts[cursorPos == 0 ? 2 : 0].drawChar(g, ((screenWidth >> 1) - 15) + 2, ((2 * fonts[2].height) + 118), nameChars[0]);
        fonts[cursorPos == 1 ? 2 : 0].drawChar(g, 2 + (screenWidth >> 1), ((2 * fonts[2].height) + 118), nameChars[1]);
        fonts[cursorPos == 2 ? 2 : 0].drawChar(g, ((screenWidth >> 1) + 15) + 2, ((2 * fonts[2].height) + 118), nameChars[2]);
        drawArrows(g, (2 + (screenWidth >> 1)) - 12 + cursorPos * 15, ((110 + (2 * fonts[2].height)) - 2), true, false, upPressed);
        drawArrows(g, (2 + (screenWidth >> 1)) - 2 + cursorPos * 15, 125 + (2 * fonts[2].height) + 1, false, true, downPressed);
    }

    /**
     * Draws the hole number between two arrows; a locked hole gets lock icons and the plainer font
     * 0. It returns the font height plus what drawChar returns. Language 2 adds a yOffset of one
     * font-1 line.
     */
    private static int drawHoleChoice(Graphics g) {
        int font = 2;
        int yOffset = language == 2 ? fonts[1].height : 0;
        if (GolfCanvas.levelLocked[(GolfCanvas.course * 9) + (27 * GolfCanvas.difficulty) + (selectedHole - 1)]) {
            Image img = GameEngine.assets.loadImage(61265388374369L);
            GolfCanvas.drawClipped(g, img, 0, 0, img.getWidth(), img.getHeight(), ((screenWidth >> 1) - ((3 * img.getWidth()) / 2)) - 2, 114 + yOffset + 3);
            GolfCanvas.drawClipped(g, img, 0, 0, img.getWidth(), img.getHeight(), ((screenWidth >> 1) - 1) + (img.getWidth() / 2), 114 + yOffset + 3);
            font = 0;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        drawArrows(g, (screenWidth >> 1) - 2, 107 + yOffset, true, false, upPressed);
        drawArrows(g, (screenWidth >> 1) + 8, 126 + yOffset, false, true, downPressed);
        return fonts[font].height + fonts[font].drawChar(g, (screenWidth >> 1) - 4, 114 + yOffset + 3, toDigit(selectedHole));
    }

    /**
     * Draws solid triangles from seven horizontal lines. The up triangle has its tip at (cx, cy)
     * and widens by two pixels per line downward. The down triangle has its tip at (cx - 10, cy +
     * 12) and widens upward. Both end 13 pixels wide.
     */
    private static void drawArrows(Graphics g, int cx, int cy, boolean up, boolean down, boolean focused) {
        g.setColor(focused ? 15196928 : 16777215);
        if (up) {
            for (int i = 0; i < 7; i++) {
                g.drawLine(cx + i, cy + i, cx - i, cy + i);
            }
        }
        if (down) {
            for (int i = 0; i < 7; i++) {
                g.drawLine((cx - 10) + i, (cy + 12) - i, (cx - 10) - i, (cy + 12) - i);
            }
        }
    }

    // 0-25 give A-Z, 26-35 give 0-9, anything else a space
    private static byte toChar(int value) {
        // Example: 3 gives 68, the letter C; 27 gives 48 + 1, the digit 1; and 36, the top of
        // cursorLetter's range, gives 32, a space.
        byte c;
        if (value < 26) {
            c = (byte) (65 + value);
        } else if (value < 36) {
            c = (byte) ((48 + value) - 26);
        } else {
            c = 32;
        }
        return c;
    }

    /**
     * Turns a number into one ASCII digit, clamping values below 0 to 0 and above 9 to 9, so 12
     * would show as 9.
     */
    private static byte toDigit(int value) {
        byte c;
        if (value < 0) {
            c = 48;
        } else if (value < 10) {
            c = (byte) (48 + value);
        } else {
            c = 57;
        }
        return c;
    }

    /**
     * Marks the directions in which the map can still scroll. The map offsets are compared with
     * -4096 and with MathUtil.scaled of the far map edge minus one tile. Each arrow comes from the
     * icon sheet and bobs outward by (frameCount % 8) >> 1, which is 0 to 3 pixels over eight
     * frames.
     */
    private static void drawScrollArrows(Graphics g) {
        Image img = GameEngine.assets.loadImage(93833613210484L);
        if (TileMap.offsetX < -4096) {
            GolfCanvas.drawClipped(g, img, 22, img.getWidth() / 4, 14, 14, 4 - ((GolfCanvas.frameCount % 8) >> 1), (screenHeight >> 1) - 7);
        }
        if (TileMap.offsetX > MathUtil.scaled((TileMap.mapRight - TileMap.tileW) + 1)) {
            GolfCanvas.drawClipped(g, img, 36, img.getWidth() / 4, 14, 14, (screenWidth - 14) - 4 + ((GolfCanvas.frameCount % 8) >> 1), (screenHeight >> 1) - 7);
        }
        if (TileMap.offsetY < -4096) {
            GolfCanvas.drawClipped(g, img, 0, img.getWidth() / 4, 11, 14, (screenWidth >> 1) - 6, 4 - ((GolfCanvas.frameCount % 8) >> 1));
        }
        if (TileMap.offsetY - 4096 > MathUtil.scaled(TileMap.mapBottom - TileMap.tileH)) {
            GolfCanvas.drawClipped(g, img, 11, img.getWidth() / 4, 11, 14, (screenWidth >> 1) - 6, (screenHeight - 14) - 4 + ((GolfCanvas.frameCount % 8) >> 1));
        }
    }

    /**
     * Centres the logo image horizontally, one pixel above the bottom edge.
     */
    public static void drawLogo(Graphics g) {
        Image img = GameEngine.assets.loadImage(70100477116738L);
        GolfCanvas.drawClipped(g, img, 0, 0, img.getWidth(), img.getHeight(), (screenWidth - img.getWidth()) >> 1, screenHeight - img.getHeight() - 1);
    }

    /**
     * Draws the view-mode icons from a sheet of four square cells, each a quarter of the sheet
     * wide. In canvas states 2 to 4 the left corner shows cell 1 while looking around (with the
     * scroll arrows), cell 0 when not aiming and cell 2 when aiming. States 1, 8, 10 and 12 always
     * show cell 2. States 1 to 5 also get cell 3 in the right corner, and the clip is reset to the
     * view size at the end.
     */
    public static void drawViewIcons(Graphics g, boolean looking) {
        Image img = GameEngine.assets.loadImage(93833613210484L);
        if (GolfCanvas.state == 2 || GolfCanvas.state == 3 || GolfCanvas.state == 4) {
            if (looking) {
                GolfCanvas.drawClipped(g, img, img.getWidth() >> 2, 0, img.getWidth() >> 2, img.getWidth() / 4, 0, (screenHeight - 1) - (img.getWidth() / 4));
                drawScrollArrows(g);
            } else if (!GolfCanvas.aiming) {
                GolfCanvas.drawClipped(g, img, 0, 0, img.getWidth() >> 2, img.getWidth() / 4, 0, (screenHeight - 1) - (img.getWidth() / 4));
            } else {
                GolfCanvas.drawClipped(g, img, img.getWidth() >> 1, 0, img.getWidth() >> 2, img.getWidth() / 4, 0, (screenHeight - 1) - (img.getWidth() / 4));
            }
        } else if (GolfCanvas.state == 1 || GolfCanvas.state == 12 || GolfCanvas.state == 10 || GolfCanvas.state == 8) {
            GolfCanvas.drawClipped(g, img, img.getWidth() >> 1, 0, img.getWidth() >> 2, img.getWidth() / 4, 0, (screenHeight - 1) - (img.getWidth() / 4));
        }
        if (GolfCanvas.state == 4 || GolfCanvas.state == 5 || GolfCanvas.state == 2 || GolfCanvas.state == 3 || GolfCanvas.state == 1) {
            GolfCanvas.drawClipped(g, img, ((img.getWidth() * 3) >> 2), 0, img.getWidth() >> 2, img.getWidth() / 4, (screenWidth - (img.getWidth() >> 2)), (screenHeight - 1) - (img.getWidth() / 4));
        }
        g.setClip(0, 0, viewWidth, viewHeight);
    }

    /**
     * handleKeys gets the first pick of each key, and the inherited handler runs only when
     * handleKeys declines. Any exception thrown by the inherited handler is dropped. The scroller
     * advances one step per call regardless.
     */
    @Override
    public final void onKey(int keys) {
        // animTick counts calls. A key press sets it to -1, since animTick - (animTick + 1) is -1,
        // so the highlight animation restarts from the press.
        animTick++;
        if (keys != 0) {
            animTick -= animTick + 1;
        }
        if (!handleKeys(keys)) {
            try {
                super.onKey(keys);
            } catch (Exception ex) {
                // errors from the base key handling are ignored
            }
        }
        scroller.update();
    }

    /**
     * Handles keys only for page types 2, 3, 8, 11 and 12, and returns true when it used them. Bit
     * 1 decreases a value and lights the upper arrow, bit 2 increases it and lights the lower one,
     * bits 4 and 8 step left and right, and bit 512 is back. Each check ignores the press when the
     * key code is keypad 1, 3, 7 or 9.
     */
    private boolean handleKeys(int keys) {
        int[] page = pages[pageIndex];
        int type = page[7];
        upPressed = false;
        downPressed = false;
        leftPressed = false;
        rightPressed = false;
        switch (type) {
            // Type 3 first flips toggled on a left or right press, then runs the type-2 code
            // below. There, a right press counts only while toggled is false and a left press only
            // while it is true. Type 2 forces toggled off and accepts both sides.
            case 3:
                if (((keys & 8) > 0 && GameEngine.keyCode != Canvas.KEY_NUM1 && GameEngine.keyCode != Canvas.KEY_NUM3 && GameEngine.keyCode != Canvas.KEY_NUM7 && GameEngine.keyCode != Canvas.KEY_NUM9) || ((keys & 4) > 0 && GameEngine.keyCode != Canvas.KEY_NUM1 && GameEngine.keyCode != Canvas.KEY_NUM3 && GameEngine.keyCode != Canvas.KEY_NUM7 && GameEngine.keyCode != Canvas.KEY_NUM9)) {
                    toggled = !toggled;
                    GolfCanvas.clearKeys();
                }
                // falls through
            case 2:
                if (type == 2) {
                    toggled = false;
                }
                if ((!toggled || type == 2) && (keys & 8) > 0 && GameEngine.keyCode != Canvas.KEY_NUM1 && GameEngine.keyCode != Canvas.KEY_NUM3 && GameEngine.keyCode != Canvas.KEY_NUM7 && GameEngine.keyCode != Canvas.KEY_NUM9) {
                    rightPressed = true;
                    GolfCanvas.clearKeys();
                    // menuIndex wraps over the three tables: 2 + 1 gives 0, and 0 - 1 gives 2.
                    menuIndex = (byte) (menuIndex + 1);
                    if (menuIndex >= 3) {
                        menuIndex = 0;
                    }
                    return true;
                } else if ((toggled || type == 2) && (keys & 4) > 0 && GameEngine.keyCode != Canvas.KEY_NUM1 && GameEngine.keyCode != Canvas.KEY_NUM3 && GameEngine.keyCode != Canvas.KEY_NUM7 && GameEngine.keyCode != Canvas.KEY_NUM9) {
                    leftPressed = true;
                    GolfCanvas.clearKeys();
                    menuIndex = (byte) (menuIndex - 1);
                    if (menuIndex < 0) {
                        menuIndex = 2;
                    }
                    return true;
                } else if ((keys & 512) > 0 && GolfCanvas.paused && GameEngine.phase != 8) {
                    openPage(-23);
                    GolfCanvas.clearKeys();
                    return true;
                }
                break;
            case 8:
                // On the character page, left and right skip characters that are already taken.
                // The loops end because at most two of the three are taken while a slot is still
                // being chosen.
                if ((keys & 8) > 0 && GameEngine.keyCode != Canvas.KEY_NUM1 && GameEngine.keyCode != Canvas.KEY_NUM3 && GameEngine.keyCode != Canvas.KEY_NUM7 && GameEngine.keyCode != Canvas.KEY_NUM9) {
                    focusIndex++;
                    if (focusIndex > 2) {
                        focusIndex = 0;
                    }
                    while (characterTaken[focusIndex]) {
                        focusIndex = (focusIndex + 1) % 3;
                    }
                    GolfCanvas.clearKeys();
                    rightPressed = true;
                    return true;
                } else if ((keys & 4) > 0 && GameEngine.keyCode != Canvas.KEY_NUM1 && GameEngine.keyCode != Canvas.KEY_NUM3 && GameEngine.keyCode != Canvas.KEY_NUM7 && GameEngine.keyCode != Canvas.KEY_NUM9) {
                    focusIndex--;
                    if (focusIndex < 0) {
                        focusIndex = 2;
                    }
                    while (characterTaken[focusIndex]) {
                        focusIndex--;
                        if (focusIndex < 0) {
                            focusIndex = 2;
                        }
                    }
                    GolfCanvas.clearKeys();
                    leftPressed = true;
                    return true;
                } else if ((keys & 512) > 0) {
                    GolfCanvas.clearKeys();
                    if (selectedSlot == 0) {
                        characterTaken[GolfCanvas.players[selectedSlot].character] = false;
                        if (GolfCanvas.demoAvailable) {
                            openPage(2);
                        } else {
                            openPage(14);
                        }
                    } else {
                        selectedSlot = (byte) (selectedSlot - 1);
                        characterTaken[GolfCanvas.players[selectedSlot].character] = false;
                        focusIndex = GolfCanvas.players[selectedSlot].character;
                    }
                    return true;
                }
                break;
            case 11:
                // Name letters run from 0 to 36 and wrap at both ends.
                if ((keys & 1) > 0 && GameEngine.keyCode != Canvas.KEY_NUM1 && GameEngine.keyCode != Canvas.KEY_NUM3 && GameEngine.keyCode != Canvas.KEY_NUM7 && GameEngine.keyCode != Canvas.KEY_NUM9) {
                    GolfCanvas.clearKeys();
                    cursorLetter = (byte) (cursorLetter - 1);
                    if (cursorLetter < 0) {
                        cursorLetter = 36;
                    }
                    upPressed = true;
                    return true;
                } else if ((keys & 2) > 0 && GameEngine.keyCode != Canvas.KEY_NUM1 && GameEngine.keyCode != Canvas.KEY_NUM3 && GameEngine.keyCode != Canvas.KEY_NUM7 && GameEngine.keyCode != Canvas.KEY_NUM9) {
                    GolfCanvas.clearKeys();
                    cursorLetter = (byte) (cursorLetter + 1);
                    if (cursorLetter > 36) {
                        cursorLetter = 0;
                    }
                    downPressed = true;
                    return true;
                }
                break;
            case 12:
                // Holes run from 1 to 9 and wrap at both ends.
                if ((keys & 1) > 0 && GameEngine.keyCode != Canvas.KEY_NUM1 && GameEngine.keyCode != Canvas.KEY_NUM3 && GameEngine.keyCode != Canvas.KEY_NUM7 && GameEngine.keyCode != Canvas.KEY_NUM9) {
                    GolfCanvas.clearKeys();
                    selectedHole = (byte) (selectedHole - 1);
                    if (selectedHole < 1) {
                        selectedHole = 9;
                    }
                    upPressed = true;
                    return true;
                } else if ((keys & 2) > 0 && GameEngine.keyCode != Canvas.KEY_NUM1 && GameEngine.keyCode != Canvas.KEY_NUM3 && GameEngine.keyCode != Canvas.KEY_NUM7 && GameEngine.keyCode != Canvas.KEY_NUM9) {
                    GolfCanvas.clearKeys();
                    selectedHole = (byte) (selectedHole + 1);
                    if (selectedHole > 9) {
                        selectedHole = 1;
                    }
                    downPressed = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Draws the splash frame: fills a fixed 320 by 240 area, draws one image at (72, 10) and a
     * second one centred at y 10, then lets the base class draw its panel at y 110.
     */
    @Override
    public final void drawSplash(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(128);
        g.fillRect(0, 0, 320, 240);
        g.drawImage(GameEngine.assets.loadImage(40931556953819L), 72, 10, 0);
        Image logo = GameEngine.assets.loadImage(19739721846919L);
        GolfCanvas.drawClipped(g, logo, 0, 0, logo.getWidth(), logo.getHeight(), (screenWidth - logo.getWidth()) >> 1, 10);
        super.drawPanel(g, 110);
    }

    /**
     * Draws the top HUD. The frame image is split at column 41: the left part is pinned to the
     * left edge and the rest to the right edge, leaving the middle of wider screens open. Lives
     * and rings sit in the left part and strokes and par in the right, each clipped to its part.
     * Device 3 uses a different frame image and places the wind arrow differently.
     */
    public static void drawHud(Graphics g) {
        Image img;
        if (GameEngine.assets.device == 3) {
            img = GameEngine.assets.loadImage(63873708950503L);
        } else {
            img = GameEngine.assets.loadImage(61925075476106L);
        }
        int imgWidth = img.getWidth();
        int imgHeight = img.getHeight();
        GolfCanvas.drawClipped(g, img, 0, 0, 41, imgHeight, 0, 0);
        int rightW = imgWidth - 41;
        GolfCanvas.drawClipped(g, img, 41, 0, rightW, imgHeight, screenWidth - rightW, 0);
        g.setClip(0, 0, 41, imgHeight);
        // Two-digit values are written tens first: 7 lives show as 0 then 7, and 23 rings as 2
        // then 3.
        fonts[2].drawChar(g, 22, 4, (byte) (48 + (GolfCanvas.players[GolfCanvas.currentPlayer].lives / 10)));
        fonts[2].drawChar(g, 22 + 7, 4, (byte) (48 + (GolfCanvas.players[GolfCanvas.currentPlayer].lives % 10)));
        fonts[2].drawChar(g, 22, 4 + 14, (byte) (48 + (GolfCanvas.players[GolfCanvas.currentPlayer].rings / 10)));
        fonts[2].drawChar(g, 7 + 22, 4 + 14, (byte) (48 + (GolfCanvas.players[GolfCanvas.currentPlayer].rings % 10)));
        int labelShift = 0;
        if (language == 1) {
            labelShift = -7;
        }
        g.setClip(screenWidth - (imgWidth - 31), 0, imgWidth - 31, imgHeight);
        fonts[0].drawText(g, ((screenWidth - 4) - 14 + labelShift) - fonts[0].stringWidth(GameData.strings[75].data), 4, GameData.strings[75].data);
        fonts[2].drawChar(g, ((screenWidth - 2) - 7) - 7, 4, (byte) (48 + (GolfCanvas.players[GolfCanvas.currentPlayer].strokes / 10)));
        fonts[2].drawChar(g, ((screenWidth - 2) - 7), 4, (byte) (48 + (GolfCanvas.players[GolfCanvas.currentPlayer].strokes % 10)));
        fonts[0].drawText(g, ((screenWidth - 4) - 7) - fonts[0].stringWidth(GameData.strings[76].data), 4 + 16, GameData.strings[76].data);
        // Par is read for the current hole, using hole - 1 as the index into TileMap.par.
        fonts[2].drawChar(g, (screenWidth - 2) - 7, 4 + 16, (byte) (48 + TileMap.par[GolfCanvas.hole - 1]));
        // Wind is shown only on difficulty 2, and its strength picks a slice of the bar sheet. Up
        // to 15 uses the third slice with a 10-pixel strength bar, up to 30 the second slice with
        // a 6-pixel bar, and above 30 the first slice with a zero-width bar. Positive wind mirrors
        // the slice and draws the bars on the other side.
        if (GolfCanvas.difficulty == 2) {
            Image arrow = GameEngine.assets.loadImage(124044752012321L);
            Image bar = GameEngine.assets.loadImage(125235362436126L);
            int windAmount = Math.abs(ShotPhysics.windForce);
            int arrowX = (screenWidth - arrow.getWidth()) >> 1;
            if (GameEngine.assets.device == 3) {
                arrowX = ((imgWidth - rightW) + ((screenWidth - imgWidth) >> 1)) - (arrow.getWidth() >> 1);
            }
            int barX;
            int barWidth = 0;
            GolfCanvas.drawClipped(g, arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), arrowX, 0);
            if (windAmount <= 15) {
                barWidth = 10;
                if (ShotPhysics.windForce > 0) {
                    barX = arrowX + 24;
                    g.setClip(arrowX + 11, 12, bar.getWidth() / 3, bar.getHeight());
                    g.drawRegion(bar, (2 * bar.getWidth()) / 3, 0, bar.getWidth() / 3, bar.getHeight(), Sprite.TRANS_MIRROR, arrowX + 11, 12, Graphics.TOP | Graphics.LEFT);
                } else {
                    barX = arrowX - 1;
                    g.setClip(arrowX + 11, 12, bar.getWidth() / 3, bar.getHeight());
                    g.drawRegion(bar, (2 * bar.getWidth()) / 3, 0, bar.getWidth() / 3, bar.getHeight(), Sprite.TRANS_NONE, arrowX + 11, 12, Graphics.TOP | Graphics.LEFT);
                }
            } else if (windAmount <= 30) {
                barWidth = 6;
                if (ShotPhysics.windForce > 0) {
                    barX = arrowX + 28;
                    g.setClip(arrowX + 11, 12, bar.getWidth() / 3, bar.getHeight());
                    g.drawRegion(bar, bar.getWidth() / 3, 0, bar.getWidth() / 3, bar.getHeight(), Sprite.TRANS_MIRROR, arrowX + 11, 12, Graphics.TOP | Graphics.LEFT);
                } else {
                    barX = arrowX - 1;
                    g.setClip(arrowX + 11, 12, bar.getWidth() / 3, bar.getHeight());
                    g.drawRegion(bar, bar.getWidth() / 3, 0, bar.getWidth() / 3, bar.getHeight(), Sprite.TRANS_NONE, arrowX + 11, 12, Graphics.TOP | Graphics.LEFT);
                }
            } else if (ShotPhysics.windForce > 0) {
                barX = arrowX + 28;
                g.setClip(arrowX + 11, 12, bar.getWidth() / 3, bar.getHeight());
                g.drawRegion(bar, 0, 0, bar.getWidth() / 3, bar.getHeight(), Sprite.TRANS_MIRROR, arrowX + 11, 12, Graphics.TOP | Graphics.LEFT);
            } else {
                barX = arrowX;
                g.setClip(arrowX + 11, 12, bar.getWidth() / 3, bar.getHeight());
                g.drawRegion(bar, 0, 0, bar.getWidth() / 3, bar.getHeight(), Sprite.TRANS_NONE, arrowX + 11, 12, Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(4493);
            g.setClip(0, 0, screenWidth, screenHeight);
            // With positive wind, the fixed 14-pixel bar sits at arrowX + 3 and the strength bar
            // at barX. Negative wind draws a 15-pixel fixed bar at arrowX + 19 and shifts the
            // strength bar 4 pixels right.
            if (ShotPhysics.windForce > 0) {
                g.fillRect(barX, 3, barWidth, 5);
                g.fillRect(arrowX + 3, 3, 14, 5);
                return;
            }
            g.fillRect(barX + 4, 3, barWidth, 5);
            g.fillRect(arrowX + 19, 3, 15, 5);
        }
    }

    /**
     * Draws the swing gauge for a swing of offset out of the player's maxSwing. The percentage is
     * bent into a fill level: 0-50 maps to 0-40, 50-80 to 40-70 and 80-100 to 70-100. Example:
     * offset 45 of 50 is 90 percent, giving 70 + 10 * 30 / 20 = 85. The gauge image is clipped to
     * fill percent of its width minus 13 pixels.
     */
    public static void drawGauge(Graphics g, int offset) {
        int pct = offset * 100 / GolfCanvas.players[GolfCanvas.currentPlayer].maxSwing;
        int fill;
        if (pct <= 50) {
            fill = (pct * 4) / 5;
        } else if (pct <= 80) {
            fill = 40 + (pct - 50);
        } else {
            fill = 70 + (((pct - 80) * 30) / 20);
        }
        // A full gauge on a normal shot, off the green, shows the flash image on every frame.
        if (!GolfCanvas.powerShot && fill == 100 && !ShotPhysics.onGreen) {
            Image flash = GameEngine.assets.loadImage(66863264849309L);
            GolfCanvas.drawClipped(g, flash, 0, 0, flash.getWidth(), flash.getHeight(), (screenWidth >> 1) + 36, (screenHeight - 8) - flash.getHeight());
        }
        Image gauge = GameEngine.assets.loadImage(83807864505699L);
        GolfCanvas.drawClipped(g, gauge, 0, 0, (fill * (gauge.getWidth() - 13)) / 100, gauge.getHeight(), (((screenWidth - (gauge.getWidth() - 13)) >> 1) - 7), (screenHeight - gauge.getHeight()) - 14);
        int vx = MathUtil.absVal(ShotPhysics.velX);
        int vy = MathUtil.absVal(ShotPhysics.velY);
        // Flash period from 1 to 4 frames
        int period = MathUtil.absVal(ShotPhysics.speedSq) / (vx * vx + vy * vy + 1);
        if (period < 1) {
            period = 1;
        }
        if (period > 4) {
            period = 4;
        }
        if (GolfCanvas.powerShot && !ShotPhysics.onGreen && GolfCanvas.frameCount % (period + 1) == 0) {
            Image flash = GameEngine.assets.loadImage(66863264849309L);
            GolfCanvas.drawClipped(g, flash, 0, 0, flash.getWidth(), flash.getHeight(), (screenWidth >> 1) + 36, (screenHeight - 8) - flash.getHeight());
        }
    }

    /**
     * Draws the height marker beside the gauge: optional upper and lower caps from the gauge
     * sheet, and a 4-pixel dot moved up by height from 31 pixels above the bottom. Facing left in
     * state 5 negates the height.
     */
    public static void drawMarker(Graphics g, boolean showUpper, boolean showLower, int height) {
        if (showUpper) {
            GolfCanvas.drawClipped(g, GameEngine.assets.loadImage(83807864505699L), 105, 0, 13, 13, (screenWidth >> 1) + 47, screenHeight - 56);
        }
        if (showLower) {
            GolfCanvas.drawClipped(g, GameEngine.assets.loadImage(83807864505699L), 105, 14, 13, 13, (screenWidth >> 1) + 47, screenHeight - 14);
        }
        if (GolfCanvas.players[GolfCanvas.currentPlayer].facingLeft && GolfCanvas.state == 5) {
            height = -height;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillArc((screenWidth >> 1) + 47 + 4, screenHeight - 31 - height, 4, 4, 0, 360);
        g.setColor(16056320);
        g.fillRect((screenWidth >> 1) + 47 + 4 + 1, ((screenHeight - 31) + 2) - height, 2, 1);
    }

    /**
     * Clears the view, draws string 72 as a text block from TextFont.anchorY plus the scroll, and
     * draws string 12 at the left soft-key position.
     */
    @Override
    public final void drawNotice(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, viewWidth, viewHeight);
        drawTextBlock(g, GameData.strings[72].data, TextFont.anchorY + textScroll, 0, 0, 110);
        fonts[2].drawText(g, menuX(), menuY(), GameData.strings[12].data);
    }

    /**
     * Shows the course name and hole line while they slide in. titleSlide moves the course name
     * left and the banner right from the same centred spot, and subtitleSlide moves the hole line.
     * The banner's right edge lines up with the right end of the centred course name. In
     * multiplayer, languages 1 and 2 pull the lower lines left by 12 or 28 pixels, and the player
     * number is added below.
     */
    public static void drawHoleTitle(Graphics g, int titleSlide, int subtitleSlide) {
        fonts[1].align = 0;
        // Course names start at string 32, offset by course.
        int zoneNameId = 32 + GolfCanvas.course;
        GolfCanvas.drawClipped(g, bannerImage, 0, 0, bannerImage.getWidth(), bannerImage.getHeight(), titleSlide + (screenWidth >> 1) + (fonts[1].stringWidth(GameData.strings[zoneNameId].data) >> 1) - bannerImage.getWidth(), (screenHeight >> 1) - 14);
        g.setClip(0, 0, screenWidth, screenHeight);
        int kerning = 0;
        if (language == 1 && GolfCanvas.playerCount > 1) {
            kerning = -12;
        } else if (language == 2 && GolfCanvas.playerCount > 1) {
            kerning = -28;
        }
        fonts[1].drawText(g, -titleSlide + (screenWidth >> 1) - (fonts[1].stringWidth(GameData.strings[zoneNameId].data) >> 1), (screenHeight >> 1) - 8 - 5, GameData.strings[zoneNameId].data);
        fonts[1].drawText(g, -10 + kerning - subtitleSlide + (screenWidth >> 1) - (fonts[1].stringWidth(GameData.strings[73].data) >> 1) - 10, (screenHeight >> 1) + 8, GameData.strings[73].data);
        fonts[0].drawText(g, -10 + kerning + 6 + subtitleSlide + (screenWidth >> 1) + (fonts[1].stringWidth(GameData.strings[73].data) >> 1) - 10, (screenHeight >> 1) + 14 + 2, GameData.strings[74].data);
        // Hole and player numbers are single ASCII digits: hole + 48, and player + 1 + 48.
        fonts[0].drawChar(g, -10 + kerning + subtitleSlide + (screenWidth >> 1) + (fonts[1].stringWidth(GameData.strings[73].data) >> 1) + fonts[0].stringWidth(GameData.strings[74].data), (screenHeight >> 1) + 14 + 2, (byte) (GolfCanvas.hole + 48));
        if (GolfCanvas.playerCount > 1) {
            if (language == 2 || language == 4) {
                fonts[0].drawText(g, -35 + kerning + 6 + subtitleSlide + (screenWidth >> 1) + (fonts[1].stringWidth(GameData.strings[73].data) >> 1) - 10, (screenHeight >> 1) + 25 + 5, GameData.strings[23].data);
                fonts[0].drawChar(g, -35 + kerning + subtitleSlide + (screenWidth >> 1) + (fonts[1].stringWidth(GameData.strings[73].data) >> 1) + fonts[0].stringWidth(GameData.strings[23].data), (screenHeight >> 1) + 25 + 5, (byte) (GolfCanvas.currentPlayer + 1 + 48));
                return;
            }
            fonts[0].drawText(g, -15 + kerning + 6 + subtitleSlide + (screenWidth >> 1) + (fonts[1].stringWidth(GameData.strings[73].data) >> 1) - 10, (screenHeight >> 1) + 25 + 5, GameData.strings[23].data);
            fonts[0].drawChar(g, -15 + kerning + subtitleSlide + (screenWidth >> 1) + (fonts[1].stringWidth(GameData.strings[73].data) >> 1) + fonts[0].stringWidth(GameData.strings[23].data), (screenHeight >> 1) + 25 + 5, (byte) (GolfCanvas.currentPlayer + 1 + 48));
        }
    }

    /**
     * Announces the next player. It draws string 112 as the title, then the character's name
     * (strings from 25 on) and the hole number. These slide apart as in drawHoleTitle, but a
     * quarter of the way down the screen.
     */
    @Override
    public final void drawNextPlayer(Graphics g, int titleSlide, int subtitleSlide) {
        setFont(1);
        fonts[1].align = 0;
        int nameId = 25 + GolfCanvas.players[GolfCanvas.currentPlayer].character;
        GolfCanvas.drawClipped(g, bannerImage, 0, 0, bannerImage.getWidth(), bannerImage.getHeight(), 20 + titleSlide + (screenWidth >> 1) + ((fonts[1].stringWidth(GameData.strings[112].data) + bannerImage.getWidth()) >> 1 >> 1) - bannerImage.getWidth(), ((screenHeight >> 2) - (bannerImage.getHeight() >> 1)) + 7);
        g.setClip(0, 0, screenWidth, screenHeight);
        fonts[1].drawText(g, -titleSlide + (screenWidth >> 1) - (fonts[1].stringWidth(GameData.strings[112].data) >> 1), (screenHeight >> 2) - 8 - 5, GameData.strings[112].data);
        fonts[1].drawText(g, -14 - subtitleSlide + (screenWidth >> 1) - (fonts[1].stringWidth(GameData.strings[nameId].data) >> 1), (screenHeight >> 2) + 8, GameData.strings[nameId].data);
        fonts[0].drawText(g, -10 + subtitleSlide + (screenWidth >> 1) + (fonts[1].stringWidth(GameData.strings[nameId].data) >> 1), ((screenHeight >> 2) + 14) + 2, GameData.strings[74].data);
        fonts[0].drawChar(g, -6 + subtitleSlide + (screenWidth >> 1) + (fonts[1].stringWidth(GameData.strings[nameId].data) >> 1) + fonts[0].stringWidth(GameData.strings[74].data), ((screenHeight >> 2) + 14) + 2, (byte) (GolfCanvas.hole + 48));
    }

    /**
     * Shows the result of a hole: a sliding title and result line. Unless the player went more
     * than five over par, it then draws six rows that slide in one after another. The rows hold
     * the score, three bonuses, this hole against par, and the total against par.
     */
    @Override
    public final void drawHoleResult(Graphics g, int titleSlide, int subtitleSlide, int rowsSlide) {
        fonts[1].align = 0;
        int ahead = GolfCanvas.players[GolfCanvas.currentPlayer].strokes - TileMap.par[GolfCanvas.hole - 1];
        setFont(1);
        Image bg = GameEngine.assets.loadImage(93051572502786L);
        int titleId = 25 + GolfCanvas.players[GolfCanvas.currentPlayer].character;
        int titleWordId = 0;
        int titleShift = 0;
        // The title is chosen by the first test that matches: more than par + 5, the last hole
        // outside mode 2, a score of 1 or less, then bands of ahead. Where a language gets no
        // second word, titleShift moves the single word 10 pixels right instead. Example: par 4 in
        // 2 strokes gives ahead -2, which matches none of the bands and falls through to the last
        // branches.
        if (GolfCanvas.players[GolfCanvas.currentPlayer].strokes > TileMap.par[GolfCanvas.hole - 1] + 5) {
            titleId = 107;
            if (language != 2 && language != 4) {
                titleWordId = 108;
            } else {
                titleShift = 10;
            }
        } else if (GolfCanvas.hole == 9 && GolfCanvas.courseMode != 2) {
            if (language == 0) {
                titleWordId = 110;
            } else {
                titleShift = 10;
                titleId = 32 + GolfCanvas.course;
            }
        } else if (GolfCanvas.players[GolfCanvas.currentPlayer].strokes <= 1) {
            if (language == 0) {
                titleWordId = 93;
            } else {
                titleShift = 10;
            }
        } else if (ahead <= -5) {
            titleWordId = 102;
        } else if (ahead == 2 || ahead == -3) {
            titleWordId = 100;
        } else if (ahead == 3) {
            titleWordId = 101;
        } else if (ahead >= 4) {
            titleWordId = 102;
        } else if (language == 0) {
            titleWordId = 93;
        } else {
            titleShift = 10;
        }
        // The banner is centred on the combined title (first word, a 10-pixel gap, the second word
        // and half the banner). It is clamped so that at zero slide it never passes the right edge
        // of the screen.
        int bannerX = titleSlide + (screenWidth >> 1) + ((10 + fonts[1].stringWidth(GameData.strings[titleId].data) + fonts[1].stringWidth(GameData.strings[titleWordId].data) + (bannerImage.getWidth() >> 1)) >> 1) - bannerImage.getWidth();
        if (bannerX > screenWidth - bannerImage.getWidth()) {
            bannerX = titleSlide + screenWidth - bannerImage.getWidth();
        }
        GolfCanvas.drawClipped(g, bannerImage, 0, 0, bannerImage.getWidth(), bannerImage.getHeight(), bannerX, ((screenHeight >> 2) - (bannerImage.getHeight() >> 1)) + 7);
        g.setClip(0, 0, screenWidth, screenHeight);
        fonts[1].drawText(g, -titleSlide + (screenWidth >> 1) + titleShift - ((10 + fonts[1].stringWidth(GameData.strings[titleId].data) + fonts[1].stringWidth(GameData.strings[titleWordId].data)) >> 1), (screenHeight >> 2) - 8 - 5, GameData.strings[titleId].data);
        if (titleWordId != 0) {
            fonts[1].drawText(g, -titleSlide + (screenWidth >> 1) - ((10 + fonts[1].stringWidth(GameData.strings[titleId].data) + fonts[1].stringWidth(GameData.strings[titleWordId].data)) >> 1) + 10 + fonts[1].stringWidth(GameData.strings[titleId].data), (screenHeight >> 2) - 8 - 5, GameData.strings[titleWordId].data);
        }
        int result = 0;
        int resultX = 0;
        // The result line follows the same order of tests. One stroke gives 94. Ahead of -4 or
        // less gives 95, drawn 22 pixels left. -3 or -2 gives 96, -1 gives 97, 0 gives 98, and 1
        // or more gives 99. Example: par 4 in 3 strokes gives ahead -1 and string 97.
        if (GolfCanvas.players[GolfCanvas.currentPlayer].strokes > TileMap.par[GolfCanvas.hole - 1] + 5) {
            result = 109;
        } else if (GolfCanvas.hole == 9 && GolfCanvas.courseMode != 2) {
            if (language == 0) {
                result = 32 + GolfCanvas.course;
            } else {
                result = 111;
            }
        } else if (GolfCanvas.players[GolfCanvas.currentPlayer].strokes <= 1) {
            result = 94;
        } else if (ahead <= -4) {
            result = 95;
            resultX = -22;
        } else if (ahead == -3 || ahead == -2) {
            result = 96;
        } else if (ahead == -1) {
            result = 97;
        } else if (ahead == 0) {
            result = 98;
        } else if (ahead >= 1) {
            result = 99;
        }
        fonts[1].drawText(g, resultX - subtitleSlide + (screenWidth >> 1) - (fonts[1].stringWidth(GameData.strings[result].data) >> 1), (screenHeight >> 2) + 8, GameData.strings[result].data);
        // The hole number follows the result except on the last hole outside mode 2. Language 3 on
        // a hole more than five over par moves it 20 pixels left and 19 down.
        if (GolfCanvas.hole != 9 || GolfCanvas.courseMode == 2) {
            if (language == 3 && GolfCanvas.players[GolfCanvas.currentPlayer].strokes > TileMap.par[GolfCanvas.hole - 1] + 5) {
                fonts[0].drawText(g, resultX + 6 + subtitleSlide + ((screenWidth + fonts[1].stringWidth(GameData.strings[result].data)) >> 1) - 20, (screenHeight >> 2) + 14 + 2 + 19, GameData.strings[74].data);
                fonts[0].drawChar(g, resultX + 10 + subtitleSlide + ((screenWidth + fonts[1].stringWidth(GameData.strings[result].data)) >> 1) + fonts[0].stringWidth(GameData.strings[74].data) - 20, (screenHeight >> 2) + 14 + 2 + 19, (byte) (GolfCanvas.hole + 48));
            } else {
                fonts[0].drawText(g, resultX + 6 + subtitleSlide + ((screenWidth + fonts[1].stringWidth(GameData.strings[result].data)) >> 1), (screenHeight >> 2) + 14 + 2, GameData.strings[74].data);
                fonts[0].drawChar(g, resultX + 10 + subtitleSlide + ((screenWidth + fonts[1].stringWidth(GameData.strings[result].data)) >> 1) + fonts[0].stringWidth(GameData.strings[74].data), (screenHeight >> 2) + 14 + 2, (byte) (GolfCanvas.hole + 48));
            }
        }
        // A hole more than five over par ends here, without the score rows.
        if (GolfCanvas.players[GolfCanvas.currentPlayer].strokes > TileMap.par[GolfCanvas.hole - 1] + 5) {
            return;
        }
        // Each row slides in 10 pixels after the one above it
        int scoreSlide = (rowsSlide - 50 < 0 ? 0 : rowsSlide - 50);
        int parSlide = (rowsSlide - 40 < 0 ? 0 : rowsSlide - 40);
        int ringSlide = (rowsSlide - 30 < 0 ? 0 : rowsSlide - 30);
        int livesSlide = (rowsSlide - 20 < 0 ? 0 : rowsSlide - 20);
        int holeSlide = (rowsSlide - 10 < 0 ? 0 : rowsSlide - 10);
        int totalSlide = rowsSlide;
        int barMaxW = screenWidth;
        int stepY = bg.getHeight() + 2;
        // Each row's background is stepY lines of the gradient row, drawn with drawPixels and
        // shifted right by that row's slide, so the faded edges move in with the row.
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        for (int i = 0; i < stepY; i++) {
            dg.drawPixels(gradientColors, true, 0, barMaxW, scoreSlide, i + 93 - 2, barMaxW, 1, 0, DirectGraphics.TYPE_INT_8888_ARGB);
            dg.drawPixels(gradientColors, true, 0, barMaxW, parSlide, i + 93 - 2 + stepY, barMaxW, 1, 0, DirectGraphics.TYPE_INT_8888_ARGB);
            dg.drawPixels(gradientColors, true, 0, barMaxW, ringSlide, i + 93 - 2 + (stepY * 2), barMaxW, 1, 0, DirectGraphics.TYPE_INT_8888_ARGB);
            dg.drawPixels(gradientColors, true, 0, barMaxW, livesSlide, i + 93 - 2 + (stepY * 3), barMaxW, 1, 0, DirectGraphics.TYPE_INT_8888_ARGB);
            dg.drawPixels(gradientColors, true, 0, barMaxW, holeSlide, i + 93 - 2 + (stepY * 4), barMaxW, 1, 0, DirectGraphics.TYPE_INT_8888_ARGB);
            dg.drawPixels(gradientColors, true, 0, barMaxW, totalSlide, i + 93 - 2 + (stepY * 5), barMaxW, 1, 0, DirectGraphics.TYPE_INT_8888_ARGB);
        }
        GolfCanvas.drawClipped(g, bg, 0, 0, bg.getWidth(), bg.getHeight(), scoreSlide + screenWidth - 8 - bg.getWidth() - 2, 91);
        GolfCanvas.drawClipped(g, bg, 0, 0, bg.getWidth(), bg.getHeight(), parSlide + screenWidth - 8 - bg.getWidth() - 2, 91 + stepY);
        GolfCanvas.drawClipped(g, bg, 0, 0, bg.getWidth(), bg.getHeight(), ringSlide + screenWidth - 8 - bg.getWidth() - 2, 91 + (stepY * 2));
        GolfCanvas.drawClipped(g, bg, 0, 0, bg.getWidth(), bg.getHeight(), livesSlide + screenWidth - 8 - bg.getWidth() - 2, 91 + (stepY * 3));
        GolfCanvas.drawClipped(g, bg, 0, 0, bg.getWidth(), bg.getHeight(), holeSlide + screenWidth - 8 - bg.getWidth() - 2, 91 + (stepY * 4));
        GolfCanvas.drawClipped(g, bg, 0, 0, bg.getWidth(), bg.getHeight(), totalSlide + screenWidth - 8 - bg.getWidth() - 2, 91 + (stepY * 5));
        g.setClip(0, 0, screenWidth, screenHeight);
        fonts[0].drawText(g, scoreSlide + 8, 93, GameData.strings[80].data);
        fonts[0].drawText(g, parSlide + 8, 93 + stepY, GameData.strings[104].data);
        fonts[0].drawText(g, ringSlide + 8, 93 + (stepY * 2), GameData.strings[105].data);
        fonts[0].drawText(g, livesSlide + 8, 93 + (stepY * 3), GameData.strings[103].data);
        fonts[0].drawText(g, holeSlide + 8, 93 + (stepY * 4), GameData.strings[106].data);
        fonts[0].drawText(g, totalSlide + 8, 93 + (stepY * 5), GameData.strings[82].data);
        fonts[2].align = 2;
        int scoreOffset = 0;
        int bgWidth = bg.getWidth();
        // Digits are written right to left, 13 pixels apart, starting with the units. Higher
        // places are drawn only when the value reaches them, so 0 shows as a single 0 and 1200 as
        // four digits.
        for (int mult = 1; mult <= 1000000; mult *= 10) {
            if (GolfCanvas.players[GolfCanvas.currentPlayer].score >= mult || mult == 1) {
                fonts[2].drawChar(g, rowsSlide - scoreOffset + screenWidth - 8 - bgWidth, 93, (byte) (48 + ((GolfCanvas.players[GolfCanvas.currentPlayer].score / mult) % 10)));
                scoreOffset += 13;
            }
        }
        int parOffset = 0;
        for (int mult = 1; mult <= 100000; mult *= 10) {
            if (GolfCanvas.players[GolfCanvas.currentPlayer].parBonus >= mult || mult == 1) {
                fonts[2].drawChar(g, rowsSlide - parOffset + screenWidth - 8 - bgWidth, 93 + stepY, (byte) (48 + ((GolfCanvas.players[GolfCanvas.currentPlayer].parBonus / mult) % 10)));
                parOffset += 13;
            }
        }
        int ringOffset = 0;
        for (int mult = 1; mult <= 100000; mult *= 10) {
            if (GolfCanvas.players[GolfCanvas.currentPlayer].ringBonus >= mult || mult == 1) {
                fonts[2].drawChar(g, rowsSlide - ringOffset + screenWidth - 8 - bgWidth, 93 + (stepY * 2), (byte) (48 + ((GolfCanvas.players[GolfCanvas.currentPlayer].ringBonus / mult) % 10)));
                ringOffset += 13;
            }
        }
        int livesOffset = 0;
        for (int mult = 1; mult <= 100000; mult *= 10) {
            if (GolfCanvas.players[GolfCanvas.currentPlayer].lifeBonus >= mult || mult == 1) {
                fonts[2].drawChar(g, rowsSlide - livesOffset + screenWidth - 8 - bgWidth, 93 + (stepY * 3), (byte) (48 + ((GolfCanvas.players[GolfCanvas.currentPlayer].lifeBonus / mult) % 10)));
                livesOffset += 13;
            }
        }
        // Hole against par uses font 3 below par, font 4 above and font 2 at par. It draws the
        // units digit, an optional tens digit 13 pixels left, then a minus or plus sign left of
        // the digits. Example: +12 draws 2, then 1 at -13, then + at -26.
        int font = 2;
        if (GolfCanvas.players[GolfCanvas.currentPlayer].holeToPar < 0) {
            font = 3;
        } else if (GolfCanvas.players[GolfCanvas.currentPlayer].holeToPar > 0) {
            font = 4;
        }
        int signX = 13;
        fonts[font].drawChar(g, rowsSlide + screenWidth - 8 - bgWidth, 93 + (stepY * 4), (byte) (48 + Math.abs(GolfCanvas.players[GolfCanvas.currentPlayer].holeToPar % 10)));
        if (Math.abs(GolfCanvas.players[GolfCanvas.currentPlayer].holeToPar) >= 10) {
            fonts[font].drawChar(g, rowsSlide - 13 + screenWidth - 8 - bgWidth, 93 + (stepY * 4), (byte) (48 + Math.abs(GolfCanvas.players[GolfCanvas.currentPlayer].holeToPar / 10)));
            signX = 26;
        }
        if (GolfCanvas.players[GolfCanvas.currentPlayer].holeToPar < 0) {
            fonts[font].drawChar(g, rowsSlide - signX + screenWidth - 8 - bgWidth, 93 + (stepY * 4), (byte) 45);
        } else if (GolfCanvas.players[GolfCanvas.currentPlayer].holeToPar > 0) {
            fonts[font].drawChar(g, rowsSlide - signX + screenWidth - 8 - bgWidth, 93 + (stepY * 4), (byte) 43);
        }
        // Total against par is drawn the same way; for example, -3 draws 3 with a minus sign 13
        // pixels to its left in font 3.
        int totalSignX = 13;
        int totalFont = 2;
        if (GolfCanvas.players[GolfCanvas.currentPlayer].toPar < 0) {
            totalFont = 3;
        } else if (GolfCanvas.players[GolfCanvas.currentPlayer].toPar > 0) {
            totalFont = 4;
        }
        if (Math.abs(GolfCanvas.players[GolfCanvas.currentPlayer].toPar) >= 10) {
            fonts[totalFont].drawChar(g, rowsSlide - 13 + screenWidth - 8 - bgWidth, 93 + (stepY * 5), (byte) (48 + (Math.abs(GolfCanvas.players[GolfCanvas.currentPlayer].toPar) / 10)));
            totalSignX = 26;
        }
        fonts[totalFont].drawChar(g, rowsSlide + screenWidth - 8 - bgWidth, 93 + (stepY * 5), (byte) (48 + (Math.abs(GolfCanvas.players[GolfCanvas.currentPlayer].toPar) % 10)));
        if (GolfCanvas.players[GolfCanvas.currentPlayer].toPar < 0) {
            fonts[totalFont].drawChar(g, rowsSlide - totalSignX + screenWidth - 8 - bgWidth, 93 + (stepY * 5), (byte) 45);
        } else if (GolfCanvas.players[GolfCanvas.currentPlayer].toPar > 0) {
            fonts[totalFont].drawChar(g, rowsSlide - totalSignX + screenWidth - 8 - bgWidth, 93 + (stepY * 5), (byte) 43);
        }
        fonts[2].align = 0;
    }

    /**
     * Draws the standings after a hole: a boxed panel with the course name and hole number, then
     * every player ranked by score. The hole number shown is hole itself in mode 2 and hole - 1 in
     * other modes.
     */
    public final void drawStandings(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        fonts[1].align = 0;
        g.setColor(5471947);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(1056860);
        drawBorderBoxSimple(g, 3, fonts[1].height + 3, screenWidth - 5, menuY() - fonts[1].height - 5, 1056860, 16777215, 16777215);
        if (language != 1 && language != 4) {
            fonts[1].drawText(g, textStart(), 3, GameData.strings[79].data);
        }
        fonts[1].drawText(g, (screenWidth - fonts[1].stringWidth(GameData.strings[32 + GolfCanvas.course].data)) >> 1, 30, GameData.strings[32 + GolfCanvas.course].data);
        fonts[0].drawText(g, (-6) + ((screenWidth - fonts[0].stringWidth(GameData.strings[74].data)) >> 1), 51, GameData.strings[74].data);
        int digit = GolfCanvas.hole - 1;
        if (GolfCanvas.courseMode == 2) {
            digit++;
        }
        fonts[0].drawChar(g, fonts[0].stringWidth(GameData.strings[74].data) + ((screenWidth - fonts[0].stringWidth(GameData.strings[74].data)) >> 1), 51, (byte) (digit + 48));
        int font = 2;
        for (int i = 0; i < 3; i++) {
            rowChecked[i] = false;
        }
        // Ranks the players by points, fewer strokes over par on the hole winning a tie
        for (int j = 0; j < GolfCanvas.playerCount; j++) {
            // In each selection pass, the highest score among unranked players is picked. The
            // first one found is kept unless a later equal score has a lower holeToPar, and the
            // winner is marked in rowChecked. Example: scores 300, 500 and 500, with holeToPar 1
            // and -1 for the last two, rank player 2, then player 1, then player 0.
            int most = -1;
            int index = 0;
            for (int k = 0; k < GolfCanvas.playerCount; k++) {
                if (!rowChecked[k]) {
                    if (GolfCanvas.players[k].score > most) {
                        most = GolfCanvas.players[k].score;
                        index = k;
                    } else if (GolfCanvas.players[k].score == most && GolfCanvas.players[k].holeToPar < GolfCanvas.players[index].holeToPar) {
                        index = k;
                    }
                }
            }
            // Only the leader is drawn in font 2; later places use font 0. Each row, 24 pixels
            // below the previous one, shows the place digit, a dot, the character name and the
            // score.
            if (j > 0) {
                font = 0;
            }
            rowChecked[index] = true;
            fonts[font].drawChar(g, (screenWidth - fonts[0].stringWidth(GameData.strings[27].data) - (fonts[0].charWidth((byte) 48) * 10)) >> 1, 20 + (screenHeight / 3) + (j * 24), (byte) (49 + j));
            fonts[font].drawChar(g, fonts[0].charWidth((byte) 48) + ((screenWidth - fonts[0].stringWidth(GameData.strings[27].data) - (fonts[0].charWidth((byte) 48) * 10)) >> 1), 20 + (screenHeight / 3) + (j * 24), (byte) 46);
            fonts[font].drawText(g, (fonts[0].charWidth((byte) 48) * 3) + ((screenWidth - fonts[0].stringWidth(GameData.strings[27].data) - (fonts[0].charWidth((byte) 48) * 10)) >> 1) - 6, 20 + (screenHeight / 3) + (j * 24), GameData.strings[25 + GolfCanvas.players[index].character].data);
            drawDigits(g, 17 + (fonts[0].charWidth((byte) 48) * 3) + fonts[0].stringWidth(GameData.strings[27].data) + ((screenWidth - fonts[0].stringWidth(GameData.strings[27].data) - (fonts[0].charWidth((byte) 48) * 10)) >> 1) + 4, 20 + (screenHeight / 3) + (j * 24), 12, 1000000, GolfCanvas.players[index].score, font, true);
        }
        fonts[2].drawText(g, menuX(), menuY(), GameData.strings[9].data);
    }

    /**
     * Fills the screen and draws a boxed area inset by left, right, top and bottom. It adds the
     * current player's character name as heading and the optional soft-key labels. It returns the
     * y just below the heading plus one font-2 line, where the content starts.
     */
    private int drawFrame(Graphics g, int left, int right, int top, int bottom, int leftLabelId, int rightLabelId) {
        fonts[1].align = 0;
        g.setColor(5471947);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(1056860);
        drawBorderBoxSimple(g, left, fonts[1].height + top, screenWidth - right - left, menuY() - bottom - fonts[1].height - top, 1056860, 16777215, 16777215);
        int nameId = 25 + GolfCanvas.players[GolfCanvas.currentPlayer].character;
        fonts[1].drawText(g, textStart(), top, GameData.strings[nameId].data);
        if (leftLabelId != 0) {
            fonts[2].drawText(g, menuX(), menuY(), GameData.strings[leftLabelId].data);
        }
        if (rightLabelId != 0) {
            fonts[2].align = 0;
            setFont(2);
            fonts[2].drawText(g, rightLabelX(rightLabelId), menuY(), GameData.strings[rightLabelId].data);
        }
        return fonts[1].height + fonts[2].height + top;
    }

    /**
     * Per-player statistics as label and value lines. Each drawStatLine call returns the y for the
     * next line; where a gap is wanted, a font-2 line is added and then 8 pixels are taken back.
     * Distances are divided by 3 before they are shown.
     */
    public final void drawDetails(Graphics g, int leftLabelId, int rightLabelId) {
        g.setClip(0, 0, screenWidth, screenHeight);
        int y = drawFrame(g, 1, 1, 3, 2, leftLabelId, rightLabelId);
        y -= 10;
        y = drawStatLine(g, y, 83, 10, GolfCanvas.players[GolfCanvas.currentPlayer].holesPlayed, false, false, 2);
        y = drawStatLine(g, y, 84, 100, GolfCanvas.players[GolfCanvas.currentPlayer].mostRings, false, false, 2) + fonts[2].height;
        y -= 8;
        y = drawStatLine(g, y, 85, 10, GolfCanvas.players[GolfCanvas.currentPlayer].kills, false, false, 2);
        y = drawStatLine(g, y, 86, 100, GolfCanvas.players[GolfCanvas.currentPlayer].driveAccuracy, true, false, 2) + fonts[2].height;
        y -= 8;
        y = drawStatLine(g, drawStatLine(g, y, 87, 1000, GolfCanvas.players[GolfCanvas.currentPlayer].averageDrive / 3, false, true, 2), 88, 1000, GolfCanvas.players[GolfCanvas.currentPlayer].longestDrive / 3, false, true, 2) + fonts[2].height;
        y -= 8;
        y = drawStatLine(g, drawStatLine(g, y, 89, 100, GolfCanvas.players[GolfCanvas.currentPlayer].puttAccuracy, true, false, 2), 90, 100, GolfCanvas.players[GolfCanvas.currentPlayer].longestPutt / 3, false, true, 2) + fonts[2].height;
        y -= 8;
        y = drawStatLine(g, y, 91, 10, GolfCanvas.players[GolfCanvas.currentPlayer].holesInOne, false, false, 2);
        drawStatLine(g, y, 92, 10, GolfCanvas.players[GolfCanvas.currentPlayer].chipIns, false, false, 2);
    }

    /**
     * Career totals in the same layout, starting at y 107 and read from the GolfCanvas totals
     * rather than from one player.
     */
    private void drawTotals(Graphics g) {
        drawStatLine(g,
                drawStatLine(g,
                        drawStatLine(g,
                                drawStatLine(g,
                                        drawStatLine(g, drawStatLine(g, 107, 83, 10000, GolfCanvas.totalHolesPlayed, false, false, 2), 85, 100, GolfCanvas.totalKills, false, false, 2)
                                                + fonts[2].height, 88, 10000, GolfCanvas.bestDrive / 3, false, true, 2), 90, 1000, GolfCanvas.bestPutt / 3, false, true, 2) + fonts[2].height,
                        91, 10000, GolfCanvas.totalHolesInOne, false, false, 2), 92, 10000, GolfCanvas.totalChipIns, false, false, 2);
    }

    /**
     * Draws the value starting half a digit width past where the label will end, then the label
     * itself at textStart() + 1. A percent sign or a unit letter follows the digits when asked. It
     * returns what drawText returns for the label, which the callers use as the next y.
     */
    private int drawStatLine(Graphics g, int y, int labelId, int max, int value, boolean percent, boolean meters, int font) {
        int x = drawDigits(g, textStart() + 1 + (fonts[2].charWidth((byte) 48) / 2) + fonts[2].stringWidth(GameData.strings[labelId].data), y, fonts[2].charWidth((byte) 48), max, value, font, true);
        if (percent) {
            fonts[0].drawChar(g, x, y, (byte) 37);
        } else if (meters) {
            fonts[0].drawChar(g, x, y, (byte) 77);
        }
        return fonts[0].drawText(g, textStart() + 1, y, GameData.strings[labelId].data);
    }

    // Draws the digits of value up to max; left to right from the highest digit, or right to left from the lowest
    private static int drawDigits(Graphics g, int x, int y, int step, int max, int value, int font, boolean leftToRight) {
        // Example, left to right with max 1000 and value 42: divisors 1000 and 100 are skipped, 10
        // draws 4 and 1 draws 2, and the returned x has moved two steps. A value of 0 still draws
        // one 0, because div 1 is always drawn.
        if (leftToRight) {
            for (int div = max; div >= 1; div /= 10) {
                if (value >= div || div == 1) {
                    fonts[font].drawChar(g, x, y, (byte) (48 + value / div % 10));
                    x += step;
                }
            }
        } else {
            for (int div = 1; div <= max; div *= 10) {
                if (value >= div || div == 1) {
                    fonts[font].drawChar(g, x, y, (byte) (48 + value / div % 10));
                    x -= step;
                }
            }
        }
        return x;
    }

    /**
     * Draws the score card for the current player: score and ring lines under the heading, then a
     * grid five cells wide. Rows 1-3 hold hole numbers, par and strokes for holes 1-4, with the
     * first cell of each of those rows used as a row label. Rows 4-6 hold holes 5-9, and the total
     * against par goes below.
     */
    public final void drawBoard(Graphics g, int leftLabelId, int rightLabelId) {
        g.setClip(0, 0, screenWidth, screenHeight);
        int by = drawFrame(g, 1, 1, 3, 2, leftLabelId, rightLabelId);
        // Sets the cell pitch to the width minus 8, split into five; each box is two pixels
        // narrower than the pitch.
        int col = (screenWidth - 8) / 5;
        int count = 1;
        int par = 0;
        int history = 0;
        fonts[0].drawText(g, textStart() + 1, by, GameData.strings[80].data);
        drawDigits(g, 11 + (fonts[2].charWidth((byte) 48) * 2) + fonts[2].stringWidth(GameData.strings[80].data), by, fonts[2].charWidth((byte) 48), 1000000, GolfCanvas.players[GolfCanvas.currentPlayer].score, 2, true);
        int yPos = by + fonts[1].height;
        fonts[0].drawText(g, textStart() + 1, yPos, GameData.strings[81].data);
        drawDigits(g, 11 + (fonts[2].charWidth((byte) 48) * 2) + fonts[2].stringWidth(GameData.strings[80].data), yPos, fonts[2].charWidth((byte) 48), 10, GolfCanvas.players[GolfCanvas.currentPlayer].rings, 2, true);
        int top = yPos + fonts[1].height;
        // Score card: rows of hole numbers, par and strokes for the front and back nine
        for (int row = 1; row < 7; row++) {
            // Four extra pixels separate the two halves. top keeps them after the loop, which is
            // why the label positions below subtract 4.
            if (row == 4) {
                top += 4;
            }
            for (int c = 0; c < 5; c++) {
                if (row % 3 == 1) {
                    drawBorderBoxSimple(g, 5 + (c * col), top + (16 * row) + 1, col - 2, 16, 0, 16777215, 16777215);
                    if (row != 1 || c != 0) {
                        fonts[2].drawChar(g, (col >> 1) - 3 + 4 + (c * col), top + (16 * row) + 8 - 3, (byte) (48 + count++));
                    }
                } else if (row % 3 == 2) {
                    drawBorderBoxSimple(g, 5 + (c * col), top + (16 * row) + 1, col - 2, 16, 1056860, 16777215, 16777215);
                    if (row != 2 || c != 0) {
                        fonts[0].drawChar(g, (col >> 1) - 3 + 4 + (c * col), top + (16 * row) + 8 - 3, (byte) (48 + TileMap.par[par++]));
                    }
                } else {
                    drawBorderBoxSimple(g, 5 + (c * col), top + (16 * row) + 1, col - 2, 16, 5471947, 16777215, 16777215);
                    // history moves on only after a non-zero stroke count is drawn, so after the
                    // first 0 every later stroke cell stays empty. Counts of 10 or more are drawn
                    // as two digits either side of the centre. Over par uses font 4 and under par
                    // font 3.
                    if ((row != 3 || c != 0) && GolfCanvas.players[GolfCanvas.currentPlayer].scorecard[history] != 0) {
                        int delta = GolfCanvas.players[GolfCanvas.currentPlayer].scorecard[history] - TileMap.par[history];
                        int font = 2;
                        if (delta > 0) {
                            font = 4;
                        } else if (delta < 0) {
                            font = 3;
                        }
                        if (GolfCanvas.players[GolfCanvas.currentPlayer].scorecard[history] < 10) {
                            fonts[font].drawChar(g, (col >> 1) - 3 + 4 + (c * col), top + (16 * row) + 8 - 3, (byte) (48 + GolfCanvas.players[GolfCanvas.currentPlayer].scorecard[history++]));
                        } else {
                            fonts[font].drawChar(g, (col >> 1) - 7 + 4 + (c * col), top + (16 * row) + 8 - 3, (byte) (48 + (GolfCanvas.players[GolfCanvas.currentPlayer].scorecard[history] / 10)));
                            fonts[font].drawChar(g, (col >> 1) + 1 + 4 + (c * col), top + (16 * row) + 8 - 3, (byte) (48 + (GolfCanvas.players[GolfCanvas.currentPlayer].scorecard[history++] % 10)));
                        }
                    }
                }
            }
        }
        // The row labels in the first column are single ASCII letters chosen per language, with
        // two letters side by side for language 1; the par row always uses the same letter.
        if (language == 1) {
            fonts[2].drawChar(g, (col >> 1) - 3 + 4 - (fonts[1].charWidth((byte) 48) / 2), top - 4 + 8 - 3 + 16, (byte) 84);
            fonts[2].drawChar(g, (col >> 1) - 3 + 4 + (fonts[1].charWidth((byte) 48) / 2), top - 4 + 8 - 3 + 16, (byte) 82);
            fonts[2].drawChar(g, (col >> 1) - 3 + 4 - (fonts[1].charWidth((byte) 48) / 2), top - 4 + 8 - 3 + 48, (byte) 84);
            fonts[2].drawChar(g, (col >> 1) - 3 + 4 + (fonts[1].charWidth((byte) 48) / 2), top - 4 + 8 - 3 + 48, (byte) 73);
        } else if (language == 2) {
            fonts[2].drawChar(g, (col >> 1) - 3 + 4, top - 4 + 8 - 3 + 16, (byte) 66);
            fonts[2].drawChar(g, (col >> 1) - 3 + 4, top - 4 + 8 - 3 + 48, (byte) 84);
        } else if (language == 3) {
            fonts[2].drawChar(g, (col >> 1) - 3 + 4, top - 4 + 8 - 3 + 16, (byte) 76);
            fonts[2].drawChar(g, (col >> 1) - 3 + 4, top - 4 + 8 - 3 + 48, (byte) 83);
        } else if (language == 4) {
            fonts[2].drawChar(g, (col >> 1) - 3 + 4, top - 4 + 8 - 3 + 16, (byte) 72);
            fonts[2].drawChar(g, (col >> 1) - 3 + 4, top - 4 + 8 - 3 + 48, (byte) 71);
        } else {
            fonts[2].drawChar(g, (col >> 1) - 3 + 4, top - 4 + 8 - 3 + 16, (byte) 72);
            fonts[2].drawChar(g, (col >> 1) - 3 + 4, top - 4 + 8 - 3 + 48, (byte) 83);
        }
        fonts[2].drawChar(g, (col >> 1) - 3 + 4, top - 4 + 8 - 3 + 32, (byte) 80);
        fonts[0].drawText(g, textStart() + 1, top + 12 + 112, GameData.strings[82].data);
        int font = 2;
        // Total against par is drawn as a sign after the label (none at par), an optional tens
        // digit, then the units digit.
        if (GolfCanvas.players[GolfCanvas.currentPlayer].toPar > 0) {
            font = 4;
            fonts[4].drawChar(g, textStart() + 15 + fonts[2].stringWidth(GameData.strings[82].data), top + 12 + 112, (byte) 43);
        } else if (GolfCanvas.players[GolfCanvas.currentPlayer].toPar < 0) {
            font = 3;
            fonts[3].drawChar(g, textStart() + 15 + fonts[2].stringWidth(GameData.strings[82].data), top + 12 + 112, (byte) 45);
        }
        int x = 15 + (fonts[2].charWidth((byte) 48));
        if (Math.abs(GolfCanvas.players[GolfCanvas.currentPlayer].toPar) >= 10) {
            fonts[font].drawChar(g, textStart() + x + fonts[2].stringWidth(GameData.strings[82].data), top + 12 + 112, (byte) (48 + (Math.abs(GolfCanvas.players[GolfCanvas.currentPlayer].toPar) / 10)));
            x += fonts[2].charWidth((byte) 48);
        }
        fonts[font].drawChar(g, textStart() + x + fonts[2].stringWidth(GameData.strings[82].data), top + 12 + 112, (byte) (48 + Math.abs(GolfCanvas.players[GolfCanvas.currentPlayer].toPar % 10)));
    }

    /**
     * Fills a box w by h, then draws its top and left edges in one colour and its right and bottom
     * edges in another. The outline reaches x + w and y + h, one pixel past the fill.
     */
    private static void drawBorderBoxSimple(Graphics g, int x, int y, int w, int h, int fill, int top, int bottom) {
        g.setColor(fill);
        g.fillRect(x, y, w, h);
        g.setColor(top);
        g.drawLine(x, y, x + w, y);
        g.drawLine(x, y, x, y + h);
        g.setColor(bottom);
        g.drawLine(x + w, y, x + w, y + h);
        g.drawLine(x, y + h, x + w, y + h);
    }

    /**
     * Announces what was just unlocked. The heading defaults to the next course's name (32 +
     * course + 1). The demo uses string 2, with subtitle 110 or 111 by language. After course 2
     * the heading depends on difficulty, and difficulty 2 also switches the subtitle to 111. Only
     * language 0, outside the demo and before course 2, builds the subtitle from strings 73 and
     * 113 side by side.
     */
    public final void drawUnlock(Graphics g, int titleSlide, int subtitleSlide) {
        fonts[1].align = 0;
        setFont(1);
        int heading = 32 + GolfCanvas.course + 1;
        int subtitleId = 113;
        if (GolfCanvas.demoAvailable) {
            heading = 2;
            subtitleId = language == 1 ? 110 : 111;
        } else if (GolfCanvas.course == 2) {
            heading = 37;
            if (GolfCanvas.difficulty == 1) {
                heading = 38;
            } else if (GolfCanvas.difficulty == 2) {
                heading = 1;
                subtitleId = 111;
            }
        }
        GolfCanvas.drawClipped(g, bannerImage, 0, 0, bannerImage.getWidth(), bannerImage.getHeight(), titleSlide + ((screenWidth + fonts[1].stringWidth(GameData.strings[heading].data)) >> 1) - bannerImage.getWidth(), ((screenHeight >> 2) - (bannerImage.getHeight() >> 1)) + 7);
        g.setClip(0, 0, screenWidth, screenHeight);
        fonts[1].drawText(g, -titleSlide + ((screenWidth - fonts[1].stringWidth(GameData.strings[heading].data)) >> 1), (screenHeight >> 2) - 8 - 5, GameData.strings[heading].data);
        if (!GolfCanvas.demoAvailable && language == 0 && GolfCanvas.course != 2) {
            fonts[1].drawText(g, -subtitleSlide - 3 + ((screenWidth - (fonts[1].stringWidth(GameData.strings[73].data) + fonts[1].stringWidth(GameData.strings[113].data))) >> 1), (screenHeight >> 2) + 5, GameData.strings[73].data);
            fonts[1].drawText(g, -subtitleSlide + 3 + fonts[1].stringWidth(GameData.strings[73].data) + ((screenWidth - (fonts[1].stringWidth(GameData.strings[73].data) + fonts[1].stringWidth(GameData.strings[113].data))) >> 1), (screenHeight >> 2) + 5, GameData.strings[113].data);
        } else {
            fonts[1].drawText(g, -subtitleSlide + ((screenWidth - fonts[1].stringWidth(GameData.strings[subtitleId].data)) >> 1), (screenHeight >> 2) + 5, GameData.strings[subtitleId].data);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Draws a pair of small triangles four columns wide: the left one points left from leftX and
     * the right one points right from rightX. Each column is one pixel shorter at both ends, going
     * from 7 pixels tall down to 1.
     */
    private static void drawSideArrows(Graphics g, int leftX, int rightX, int y, boolean rightFocused, boolean leftFocused) {
        for (int i = 0; i < 4; i++) {
            g.setColor(leftFocused ? 15196928 : 16777215);
            g.drawLine(leftX - i, y + i, leftX - i, (y + 6) - i);
            g.setColor(rightFocused ? 15196928 : 16777215);
            g.drawLine(rightX + i, y + i, rightX + i, (y + 6) - i);
        }
    }

    /**
     * Draws a record table. Tables 0 to 2 get their course name as heading, with side arrows;
     * table 3 has no heading. With showValues, it lists per-hole records from the level tables at
     * j + table * 9, with toggled picking holes 1-5 or 6-9. Otherwise every rank of
     * bestScores[table] is listed.
     */
    private void drawRecords(Graphics g, int table, boolean showValues) {
        int y = 110;
        if (table != 3) {
            setFont(2);
            fonts[activeFont].align = 1;
            fonts[activeFont].drawText(g, viewWidth >> 1, 111, GameData.strings[32 + table].data);
            setFont(0);
            fonts[activeFont].drawTextAnimated(g, (1 + (viewWidth - fonts[activeFont].stringWidth(GameData.strings[32 + table].data))) >> 1, 111, GameData.strings[32 + table].data, animTick);
            fonts[activeFont].align = 0;
            drawSideArrows(g, ((screenWidth - fonts[2].stringWidth(GameData.strings[32 + table].data)) >> 1) - 3, 1 + ((screenWidth + fonts[2].stringWidth(GameData.strings[32 + table].data)) >> 1) + 1, 112, rightPressed, leftPressed);
            y = 110 + fonts[2].height + fonts[2].height;
        }
        int valueFont = 3;
        // The value font depends on the table: font 0 for table 1, font 4 for table 2, font 2 for
        // table 3 and font 3 otherwise. Its spacing is then set to one digit width so the numbers
        // line up.
        if (table == 1) {
            valueFont = 0;
        } else if (table == 2) {
            valueFont = 4;
        } else if (table == 3) {
            valueFont = 2;
        }
        // The spacing of both fonts is saved here and put back at the end. The value font's bold
        // and align are set to true and 0 afterwards rather than restored.
        int prevValueSpacing = fonts[valueFont].spacing;
        int prevNameSpacing = fonts[2].spacing;
        fonts[valueFont].spacing = fonts[valueFont].charWidth((byte) 48);
        if (showValues) {
            int first = toggled ? 5 : 0;
            int last = toggled ? 9 : 5;
            for (int j = first; j < last; j++) {
                fonts[2].align = 0;
                fonts[2].spacing = 6;
                fonts[2].bold = true;
                fonts[2].drawText(g, (screenWidth >> 2) - 3, y, GolfCanvas.levelBestNames[j + (table * 9)]);
                fonts[2].drawNumber(g, (screenWidth >> 2) - 15, y, j + 1, 1);
                fonts[2].drawChar(g, (screenWidth >> 2) - 9, y, (byte) 46);
                fonts[valueFont].align = 2;
                fonts[valueFont].bold = false;
                // Digit count for drawNumber: 1234 divides down to 123, 12, 1 and then 0, giving
                // 4.
                int digits = 1;
                int test = GolfCanvas.levelBestScore[j + (table * 9)];
                while ((test /= 10) != 0) {
                    digits++;
                }
                fonts[valueFont].drawNumber(g, ((screenWidth * 3) >> 2) - 20, y, GolfCanvas.levelBestScore[j + (table * 9)], digits);
                fonts[2].drawChar(g, ((screenWidth * 3) >> 2) - 9, y, (byte) 40);
                // Over par is shown in brackets with a sign, and here only its units digit; the
                // full table below draws the tens and units.
                fonts[valueFont].drawChar(g, ((screenWidth * 3) >> 2) - 5, y, (byte) (GolfCanvas.levelBestOverPar[j + (table * 9)] < 0 ? 45 : 43));
                fonts[valueFont].drawChar(g, ((screenWidth * 3) >> 2) + 3, y, (byte) (48 + (Math.abs(GolfCanvas.levelBestOverPar[j + (table * 9)]) % 10)));
                fonts[2].drawChar(g, ((screenWidth * 3) >> 2) + 10, y, (byte) 41);
                y += fonts[2].height;
            }
        } else {
            for (int rank = 0; rank < GolfCanvas.bestScores[table].length; rank++) {
                fonts[2].spacing = 6;
                fonts[2].bold = true;
                fonts[2].align = 0;
                fonts[2].drawText(g, 5 + (screenWidth >> 2) - 15, y, GolfCanvas.bestNames[table][rank]);
                fonts[valueFont].align = 2;
                fonts[valueFont].bold = false;
                int digits = 1;
                int test = GolfCanvas.bestScores[table][rank];
                while ((test /= 10) != 0) {
                    digits++;
                }
                fonts[valueFont].spacing = fonts[valueFont].charWidth((byte) 48);
                fonts[valueFont].drawNumber(g, 5 + ((screenWidth * 3) >> 2) - 20, y, GolfCanvas.bestScores[table][rank], digits);
                fonts[2].drawChar(g, 5 + ((screenWidth * 3) >> 2) - 9 - fonts[valueFont].spacing, y, (byte) 40);
                fonts[valueFont].drawChar(g, 5 + ((screenWidth * 3) >> 2) - 6 - fonts[valueFont].spacing, y, (byte) (GolfCanvas.bestOverPar[table][rank] < 0 ? 45 : 43));
                fonts[valueFont].drawChar(g, 5 + ((screenWidth * 3) >> 2) - 5, y, (byte) (48 + (Math.abs(GolfCanvas.bestOverPar[table][rank]) / 10)));
                fonts[valueFont].drawChar(g, 5 + ((screenWidth * 3) >> 2) - 4 + fonts[valueFont].spacing, y, (byte) (48 + (Math.abs(GolfCanvas.bestOverPar[table][rank]) % 10)));
                fonts[2].drawChar(g, 5 + ((screenWidth * 3) >> 2) - 3 + (fonts[valueFont].spacing * 2), y, (byte) 41);
                y += fonts[2].height;
            }
        }
        fonts[2].spacing = prevNameSpacing;
        fonts[valueFont].spacing = prevValueSpacing;
        fonts[valueFont].bold = true;
        fonts[valueFont].align = 0;
    }

    /**
     * Draws the page title through drawBanner, centred at y 83, passing textBuffer and the screen
     * width, then draws the two soft-key labels from the page row. It returns drawBanner's result
     * minus 83 and one font-1 height, or 0 when the page has no title.
     */
    @Override
    public final int drawHeader(Graphics g) {
        int[] page = pages[pageIndex];
        int titleId = page[2];
        int extraHeight = 0;
        g.setClip(0, 0, screenWidth, screenHeight);
        if (titleId != 0) {
            fonts[1].align = 1;
            extraHeight = -fonts[1].height - 83 + fonts[1].drawBanner(g, screenWidth >> 1, 83, GameData.strings[titleId].data, textBuffer, screenWidth, 83);
        }
        setFont(0);
        int leftLabelId = page[3];
        if (leftLabelId != 0) {
            fonts[2].drawText(g, menuX(), menuY(), GameData.strings[leftLabelId].data);
        }
        int rightLabelId = page[5];
        if (rightLabelId != 0) {
            fonts[2].drawText(g, rightLabelX(rightLabelId), menuY(), GameData.strings[rightLabelId].data);
        }
        return extraHeight;
    }
}
