package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// One of the game's five fonts. The glyph art is missing, so the characters are the handset font's,
// drawn in this font's colour over a one-pixel shadow. Text is bytes, one character each (ISO-8859-1).
public class TextFont {
    // Text area of the text blocks: where they start and how far down they may reach (set after each load)
    public static int anchorY;
    public static int spanY;
    public int height;
    public int spacing; // smallest advance of a character; 0 = proportional
    public int align; // 0 = x is the left edge, 1 = the centre, 2 = the right edge
    public boolean bold = true;
    private int colour;
    private int shadow;
    private int cellWidth;
    private Font plainFont;
    private Font boldFont;

    public TextFont() {
    }

    // data: "colour shadow size" (hex, hex, small|medium|large); a glyph cell is cellWidth x cellHeight
    public final void load(byte[] data, int cellWidth, int cellHeight) {
        // The data needs two spaces. With fewer, substring throws. The bytes are decoded in the
        // platform's default encoding.
        String s = new String(data).trim();
        int firstSpace = s.indexOf(' ');
        int secondSpace = s.indexOf(' ', firstSpace + 1);
        colour = Integer.parseInt(s.substring(0, firstSpace), 16);
        shadow = Integer.parseInt(s.substring(firstSpace + 1, secondSpace), 16);
        String size = s.substring(secondSpace + 1).trim();
        int fontSize = size.equals("large") ? Font.SIZE_LARGE : size.equals("small") ? Font.SIZE_SMALL : Font.SIZE_MEDIUM;
        plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, fontSize);
        boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, fontSize);
        this.cellWidth = cellWidth;
        height = cellHeight;
        // A load resets spacing, align and bold, so set them after loading.
        spacing = 0;
        align = 0;
        bold = true;
    }

    private Font font() {
        return bold ? boldFont : plainFont;
    }

    public final int charWidth(byte c) {
        if (c == 0) {
            return 0;
        }
        // For example, with cell width 8 and spacing 6, a 10-pixel glyph advances 8 and a 3-pixel
        // one advances 6.
        int w = Math.min(font().charWidth((char) (c & 0xFF)), cellWidth);
        return Math.max(w, spacing);
    }

    private int width(byte[] text, int off, int len) {
        int w = 0;
        for (int i = off; i < off + len; i++) {
            w += charWidth(text[i]);
        }
        return w;
    }

    public final int stringWidth(byte[] text) {
        return width(text, 0, text.length);
    }

    public final int textWidth(GameData text) {
        return stringWidth(text.data);
    }

    private int left(int x, int w) {
        // For example, centre 100 with width 40 starts at 80.
        return align == 1 ? x - (w >> 1) : align == 2 ? x - w : x;
    }

    private void paint(Graphics g, int x, int y, byte c, int rgb) {
        Font f = font();
        char ch = (char) (c & 0xFF);
        // The glyph is centred in the cell; a 12-pixel font in a 16-pixel cell sits 2 pixels down.
        int cy = y + ((height - f.getHeight()) >> 1);
        g.setFont(f);
        g.setColor(shadow);
        g.drawChar(ch, x + 1, cy + 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(rgb);
        g.drawChar(ch, x, cy, Graphics.TOP | Graphics.LEFT);
    }

    // At x whatever the align (callers place single characters by their left edge); returns the x just after it
    public final int drawChar(Graphics g, int x, int y, byte c) {
        int w = charWidth(c);
        // Bytes 1 to 32 only advance. Negative bytes are characters 128 to 255 and are drawn.
        if (c > 32 || c < 0) {
            paint(g, x, y, c, colour);
        }
        return x + w;
    }

    final void drawRange(Graphics g, int x, int y, byte[] text, int off, int len) {
        x = left(x, width(text, off, len));
        for (int i = off; i < off + len; i++) {
            byte c = text[i];
            if (c > 32 || c < 0) {
                paint(g, x, y, c, colour);
            }
            x += charWidth(c);
        }
    }

    // Returns the y of the next line
    public final int drawText(Graphics g, int x, int y, byte[] text) {
        drawRange(g, x, y, text, 0, text.length);
        return y + height;
    }

    // A shine running along the text: two characters at a time in this font, restarting when tick does
    public final void drawTextAnimated(Graphics g, int x, int y, byte[] text, int tick) {
        if (tick < 0) {
            return;
        }
        // The shine moves one character every two ticks. The extra 8 positions are a pause past
        // the end: 10 characters repeat every 36 ticks.
        int at = (tick >> 1) % (text.length + 8);
        x = left(x, stringWidth(text));
        for (int i = 0; i < text.length && i <= at; i++) {
            byte c = text[i];
            if ((i == at || i == at - 1) && (c > 32 || c < 0)) {
                paint(g, x, y, c, colour);
            }
            x += charWidth(c);
        }
    }

    // The lowest `digits` digits of value
    public final void drawNumber(Graphics g, int x, int y, int value, int digits) {
        byte[] digitChars = new byte[digits];
        // The sign is dropped. The number is zero-padded or cut to digits, so 7 with 3 digits
        // draws "007".
        value = Math.abs(value);
        for (int i = digits - 1; i >= 0; i--) {
            digitChars[i] = (byte) (48 + value % 10);
            value /= 10;
        }
        drawText(g, x, y, digitChars);
    }

    // Text wrapped at the spaces into lines no wider than maxWidth (each copied into line), from y down,
    // clipped above top; a byte 10 breaks the line. Returns the y below the last line.
    public final int drawBanner(Graphics g, int x, int y, byte[] text, byte[] line, int maxWidth, int top) {
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        // The new clip is the old one with everything above top cut off. It is restored below.
        g.clipRect(cx, top, cw, cy + ch - top);
        for (int start = 0; start < text.length; y += height) {
            int end = lineEnd(text, start, maxWidth, line.length);
            // lineEnd caps a line at line.length bytes, so the copy always fits.
            System.arraycopy(text, start, line, 0, end - start);
            drawRange(g, x, y, line, 0, end - start);
            start = nextLine(text, end);
        }
        g.setClip(cx, cy, cw, ch);
        return y;
    }

    // End of the line starting at start: at a byte 10, or at the last space before it gets wider than maxWidth
    final int lineEnd(byte[] text, int start, int maxWidth, int maxChars) {
        int w = 0;
        int lastSpace = -1;
        for (int i = start; i < text.length; i++) {
            if (text[i] == 10) {
                return i;
            }
            if (text[i] == 32) {
                lastSpace = i;
            }
            w += charWidth(text[i]);
            // Since i > start is required, a single overlong character still forms a line, so the
            // caller always advances. Breaking at the space leaves it for nextLine to skip.
            if ((w > maxWidth || i - start >= maxChars) && i > start) {
                return lastSpace > start ? lastSpace : i;
            }
        }
        return text.length;
    }

    // Start of the line after the one that ends at end (skipping the space or line break there)
    static int nextLine(byte[] text, int end) {
        // Only one space or break is skipped. A doubled space starts the next line with a space.
        return end < text.length && (text[end] == 32 || text[end] == 10) ? end + 1 : end;
    }
}
