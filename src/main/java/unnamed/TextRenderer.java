package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The menu engine over the page table (GameScreen.pageTable). A row is: [0] page id, [2] title text,
// [3]/[4] left soft key label and target (0 = the focused item's), [5]/[6] right soft key label and back target,
// [7] page type (GameScreen.paintState), [8] item count, [10] 1 = items down the page, 2 = across ([1], [9]
// are unused here), then per item
// [11+3i] text (-1 = none drawn), [12+3i] target, [13+3i] 0. A target > 0 opens that page, < 0 is a
// GameScreen.handleCommand command.
// Keys (GameEngine.keyState bits): 1 up, 2 down, 4 left, 8 right, 16 fire, 256 select (left soft key), 512 back.
public abstract class TextRenderer {
    private static final int MARGIN = 4;
    /**
     * Ids into GameData.strings.
     */
    private static final int SOUND_QUESTION = 50, YES = 14, NO = 15; // text ids
    public static TextFont[] fonts;
    public static int language; // language of the text: 0 = English, the only one shipped
    public static int viewWidth;
    public static int viewHeight;
    private static int mode; // id of the page shown, 0 = none
    public int[][] pages;
    public int pageIndex;
    public int focusIndex;
    public int textScroll; // scroll offset of the page's text block, <= 0
    public int activeFont;
    private int scrollStep;
    private int blockHeight;
    private int blockSpan;
    private int fadeTick;
    private int choice;
    private int[] fadeRows;

    public TextRenderer() {
    }

    public abstract void initScreen();

    public abstract void handleCommand(int command);

    public abstract void drawContent(Graphics g, int[] page, int startY);

    public abstract void paintState(Graphics g, int pageType);

    public abstract void drawSplash(Graphics g);

    public abstract void drawNotice(Graphics g);

    public abstract void drawNextPlayer(Graphics g, int x, int y);

    public abstract void drawHoleResult(Graphics g, int x, int y, int z);

    public abstract int drawHeader(Graphics g);

    // step: how far an up/down key scrolls a text page
    public final void init(GolfCanvas host, int[][] table, int step) {
        pages = table;
        scrollStep = step;
        viewWidth = host.getWidth();
        viewHeight = host.getHeight();
        mode = 0;
        pageIndex = 0;
        initScreen();
    }

    public final void close() {
        fonts = null;
        pages = null;
        fadeRows = null;
    }

    public static int getMode() {
        return mode;
    }

    // A negative id runs that command; 0 leaves the menu (the last page stays for drawing)
    public final void openPage(int id) {
        if (id < 0) {
            handleCommand(id);
            return;
        }
        // An id that matches no page changes the mode but keeps the page shown.
        mode = id;
        for (int i = 0; i < pages.length; i++) {
            if (pages[i][0] == id) {
                pageIndex = i;
                focusIndex = 0;
                textScroll = 0;
                return;
            }
        }
    }

    private void run(int target) {
        // Target 0 means nothing to do, so keys with no target never leave the menu.
        if (target != 0) {
            openPage(target);
        }
    }

    public void onKey(int keys) {
        int[] page = pages[pageIndex];
        int count = page[8];
        int key = GameEngine.keyCode;
        if (key == Canvas.KEY_NUM1 || key == Canvas.KEY_NUM3 || key == Canvas.KEY_NUM7 || key == Canvas.KEY_NUM9) {
            return; // 1 3 7 9 (diagonals with fire) do nothing in the menus, as in GameScreen's pages
        }
        // The back bit is up (1) or left (4). The next bit, one shift up, is down (2) or right
        // (8).
        int back = page[10] == 2 ? 4 : 1; // [10]: 1 a list down the page (up/down), 2 across it (left/right)
        int next = back << 1;
        if ((keys & (back | next)) != 0) {
            int dir = (keys & back) != 0 ? -1 : 1;
            if (count > 0) {
                // Focus wraps, for example from 0 back to 3 of 4. Clearing the keys makes one move
                // per press.
                focusIndex = (focusIndex + dir + count) % count;
                GolfCanvas.clearKeys();
            } else {
                // text pages scroll while the key is held
                textScroll = Math.max(Math.min(textScroll - dir * scrollStep, 0), Math.min(0, blockSpan - blockHeight));
            }
        } else if ((keys & 272) != 0) {
            GolfCanvas.clearKeys();
            run(page[4] != 0 ? page[4] : count > 0 ? page[12 + 3 * focusIndex] : 0);
        } else if ((keys & 512) != 0) {
            GolfCanvas.clearKeys();
            run(page[6]);
        }
    }

    // The page shown: title and soft key labels, its items from y, then what its type adds
    public void drawPanel(Graphics g, int y) {
        int[] page = pages[pageIndex];
        y += drawHeader(g);
        if (page[8] > 0) {
            drawContent(g, page, y);
        }
        paintState(g, page[7]);
    }

    // Wrapped text from y (which includes textScroll) in the window from top to TextFont.spanY;
    // indent moves it right, gap adds space between the lines
    public final void drawTextBlock(Graphics g, byte[] text, int y, int indent, int gap, int top) {
        TextFont f = fonts[0];
        int x = textStart() + indent;
        int step = f.height + gap;
        int bottom = TextFont.spanY;
        int lines = 0;
        g.setClip(0, top, viewWidth, bottom - top);
        for (int start = 0; start < text.length; lines++) {
            // The wrap width leaves a right margin equal to textStart. Passing text.length as the
            // character cap means no cap.
            int end = f.lineEnd(text, start, viewWidth - x - textStart(), text.length);
            int ly = y + lines * step;
            // Only lines that touch the window are drawn, but every line is counted, so
            // blockHeight covers the whole text.
            if (ly + step > top && ly < bottom) {
                f.drawRange(g, x, ly, text, start, end - start);
            }
            start = TextFont.nextLine(text, end);
        }
        g.setClip(0, 0, viewWidth, viewHeight);
        // y - textScroll is the unscrolled start. For example, 10 below top with 12 lines of 15
        // gives 190.
        blockHeight = y - textScroll - top + lines * step;
        blockSpan = bottom - top;
    }

    // A line of text centred at y in the active font
    public final void drawCentred(Graphics g, GameData text, int y) {
        TextFont f = fonts[activeFont];
        int prevAlign = f.align;
        // The shared font's own alignment is put back afterwards.
        f.align = 1;
        f.drawText(g, viewWidth >> 1, y, text.data);
        f.align = prevAlign;
    }

    public final void setFont(int font) {
        activeFont = font;
    }

    public final int lineHeight(int font) {
        return fonts[font].height;
    }

    public final int textStart() {
        return MARGIN;
    }

    // Left soft key label position
    public final int menuX() {
        return MARGIN;
    }

    public final int menuY() {
        return viewHeight - fonts[2].height - 2;
    }

    // x of the right soft key label (text id), right-aligned
    public final int rightLabelX(int id) {
        return viewWidth - MARGIN - fonts[2].stringWidth(GameData.strings[id].data);
    }

    public static void drawNumber(Graphics g, int value, int x, int y, int font) {
        TextFont f = fonts[font];
        if (value < 0) {
            // The minus is placed at x by its left edge whatever the alignment, and the digits
            // follow it.
            x = f.drawChar(g, x, y, (byte) 45);
            value = -value;
        }
        int digits = 1;
        // Counts the digits, for example 1205 has 4 and 0 has 1.
        for (int v = value; (v /= 10) != 0; ) {
            digits++;
        }
        f.drawNumber(g, x, y, value, digits);
    }

    // Loading screen, as the title screen starts: the backdrop (w wide) at the top and, when showArt is 1, the art
    // centred. loaded is the loader's last width; loading is immediate here, so no progress is shown.
    public final void drawIntro(Graphics g, Image art, Image backdrop, int w, int loaded, byte showArt) {
        g.setClip(0, 0, viewWidth, viewHeight);
        g.setColor(0x80);
        g.fillRect(0, 0, viewWidth, viewHeight);
        if (backdrop != null) {
            g.drawImage(backdrop, (viewWidth - w) >> 1, 10, Graphics.TOP | Graphics.LEFT);
        }
        if (showArt == 1 && art != null) {
            g.drawImage(art, (viewWidth - art.getWidth()) >> 1, (viewHeight - art.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
        }
    }

    // One frame of an intro picture on the colour: steps frames fading in, steps shown, steps fading out;
    // true once it has faded out
    public final boolean drawFadeStep(Graphics g, Image img, int colour, int steps) {
        g.setClip(0, 0, viewWidth, viewHeight);
        g.setColor(colour);
        g.fillRect(0, 0, viewWidth, viewHeight);
        g.drawImage(img, (viewWidth - img.getWidth()) >> 1, (viewHeight - img.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
        int t = fadeTick++;
        // The veil's opacity. With steps 10: frame 5 is 127, frames 10 to 19 are clear, and frame
        // 25 is 127.
        int alpha = t < steps ? 255 * (steps - t) / steps : t < 2 * steps ? 0 : 255 * (t - 2 * steps) / steps;
        if (alpha > 0) {
            if (fadeRows == null) {
                fadeRows = new int[viewWidth * 8];
                initScreen(); // first intro frame: the sound answer and record store "a" are in, so the option labels follow them
            }
            for (int i = 0; i < fadeRows.length; i++) {
                fadeRows[i] = (alpha << 24) | (colour & 0xFFFFFF);
            }
            // The veil is rebuilt each visible frame from the 8 rows and tiled down the screen.
            Image veil = Image.createRGBImage(fadeRows, viewWidth, 8, true);
            for (int y = 0; y < viewHeight; y += 8) {
                g.drawImage(veil, 0, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        if (fadeTick >= 3 * steps) {
            // Reset so the next picture starts its fade-in from frame 0.
            fadeTick = 0;
            return true;
        }
        return false;
    }

    // The sound question at start; returns 1 for yes, 0 for no, -1 while it waits
    public final int soundChoice(Graphics g, int keys) {
        // 3 is up or down, which toggles. choice 0 highlights yes, hence 1 - choice. Back answers
        // no.
        if ((keys & 3) != 0) {
            choice ^= 1;
            GolfCanvas.clearKeys();
        } else if ((keys & 272) != 0) {
            GolfCanvas.clearKeys();
            return 1 - choice;
        } else if ((keys & 512) != 0) {
            GolfCanvas.clearKeys();
            return 0;
        }
        g.setClip(0, 0, viewWidth, viewHeight);
        g.setColor(0);
        g.fillRect(0, 0, viewWidth, viewHeight);
        TextFont title = fonts[1];
        title.align = 1;
        // The question wraps at 64 characters a line at most, with an 8-pixel gap below it.
        int y = title.drawBanner(g, viewWidth >> 1, viewHeight / 3, GameData.strings[SOUND_QUESTION].data, new byte[64], viewWidth - 2 * MARGIN, 0) + 8;
        // The alignment is reset to 0, not to what it was before.
        title.align = 0;
        for (int i = 0; i < 2; i++) {
            // The highlighted answer uses font 2, the other font 0.
            TextFont f = fonts[i == choice ? 2 : 0];
            byte[] text = GameData.strings[i == 0 ? YES : NO].data;
            f.drawText(g, (viewWidth - f.stringWidth(text)) >> 1, y + i * (f.height + 3), text);
        }
        return -1;
    }

    // The language choice at start, over the languages in mask (bit i = language i). Only the English text
    // ships, so English is taken at once: returns 1, or 0 (quit) when the mask does not offer it.
    public final int languageChoice(Graphics g, int mask, int keys) {
        language = 0;
        return (mask & 1) != 0 ? 1 : 0;
    }
}
