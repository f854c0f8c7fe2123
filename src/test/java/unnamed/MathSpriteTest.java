package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The fixed point ShotPhysics rests on, and AnimSprite's sequences and the frame it draws. */
public class MathSpriteTest {
    /**
     * These colours have no alpha; drawn() masks the alpha off the pixels it reads.
     */
    private static final int RED = 0xFF0000, BLUE = 0x0000FF, GREEN = 0x00FF00;

    @BeforeClass
    public static void boot() throws Exception {
        Midp.start(null); // images need MIDP up
    }

    @Test
    public void fixedPointOfALaunch() {
        // ShotPhysics.fire: velX/velY = componentX/Y(power, angle); screen y grows downwards and gravity adds to velY,
        // so a launch at 45 or 135 degrees climbs (negative y); 135 goes left. 100 * cos 45 = 70.71 -> 289631 in fixed.
        int deg45 = MathUtil.toFixed(45), deg135 = MathUtil.toFixed(135);
        assertNear("x at 45", 289631, MathUtil.componentX(100, deg45));
        assertNear("y at 45", -289631, MathUtil.componentY(100, deg45));
        assertNear("x at 135", -289631, MathUtil.componentX(100, deg135));
        assertNear("y at 135", -289631, MathUtil.componentY(100, deg135));

        // Here 1.0 is 4096: 3 * 0.5 = 1.5, i.e. 12288 * 2048 / 4096 = 6144.
        assertEquals(6144, MathUtil.mul(MathUtil.toFixed(3), 2048));
        // 300 in fixed point is 1228800, and its square overflows int; 90000 in fixed point,
        // 368640000, still fits.
        assertEquals("no int overflow in the product", MathUtil.toFixed(90000), MathUtil.mul(MathUtil.toFixed(300), MathUtil.toFixed(300)));
        // 1 / 4 = 0.25, which is 1024.
        assertEquals(1024, MathUtil.div(MathUtil.toFixed(1), MathUtil.toFixed(4)));
        // 100000 in fixed point is 409600000, which would overflow int if multiplied by 4096
        // before dividing. The result is 4096000.
        assertEquals("no int overflow in the dividend", MathUtil.toFixed(1000), MathUtil.div(MathUtil.toFixed(100000), MathUtil.toFixed(100)));

        // ShotPhysics's constants "0.5", "0.9", "0.1", "0.06": exact, rounded up, leading zero; and a negative
        assertEquals(2048, MathUtil.parse("0.5"));
        // 0.1 * 4096 = 409.6, rounded to 410; 0.06 * 4096 = 245.76, rounded to 246.
        assertEquals(410, MathUtil.parse("0.1"));
        assertEquals(246, MathUtil.parse("0.06"));
        // -1.25 * 4096 = -5120.
        assertEquals(-5120, MathUtil.parse("-1.25"));
    }

    @Test
    public void spriteLoopsStopsAndDrawsItsFrame() {
        // a strip of two 4x4 frames: frame 0 red, frame 1 blue with a green first column
        int[] strip = new int[8 * 4];
        // Columns 0-3 form frame 0 (red). Column 4, frame 1's first column, is green, and columns
        // 5-7 are blue.
        for (int i = 0; i < strip.length; i++) {
            int x = i % 8;
            strip[i] = 0xFF000000 | (x < 4 ? RED : x == 4 ? GREEN : BLUE);
        }
        Image image = Image.createRGBImage(strip, 8, 4, false);
        AnimSprite sprite = new AnimSprite(4, 4, 0, 0, 4, 4, 2);
        sprite.defineSequence(0, new byte[] {0, 1}, 2, 100);
        sprite.defineSequence(1, new byte[] {0, 1, 0, 1}, 2, 100); // only the first two play
        GameEngine.frameTime = 100; // ms each update() plays

        sprite.playSequence(0, true, true);
        assertEquals(RED, drawn(sprite, image, 0, (byte) 0));
        assertTrue(sprite.update());
        assertEquals(1, sprite.getFrame());
        assertEquals(BLUE, drawn(sprite, image, 1, (byte) 0));
        // Column 0 of frame 1 is strip column 4, the green one.
        assertEquals(GREEN, drawn(sprite, image, 0, (byte) 0));
        // Transform 1 mirrors the frame, so its first column lands at x = 3.
        assertEquals("mirrored", GREEN, drawn(sprite, image, 3, (byte) 1));
        sprite.update();
        assertEquals("a looping sequence starts over", 0, sprite.getFrame());

        sprite.playSequence(1, true, false);
        assertEquals(0, sprite.getFrame());
        // Only frames 0 and 1 of sequence 1 play, so the sequence ends at index 1.
        assertEquals(1, sprite.getSequenceEnd(1));
        assertTrue("runs while frames remain", sprite.update());
        assertFalse("ended", sprite.update());
        assertFalse(sprite.update());
        assertEquals("stops on its last frame", 1, sprite.getFrame());
    }

    /**
     * Draws the sprite's frame into a fresh 4x4 image and returns the colour of pixel x on row 1.
     */
    private static int drawn(AnimSprite sprite, Image strip, int x, byte transform) {
        Image target = Image.createImage(4, 4);
        sprite.draw(target.getGraphics(), strip, 0, 0, transform);
        int[] px = new int[16];
        target.getRGB(px, 0, 4, 0, 0, 4, 4);
        return px[4 + x] & 0xFFFFFF;
    }

    private static void assertNear(String what, int expected, int actual) {
        // The tolerance is one whole unit (4096) or 0.5%, whichever is larger; for 289631 it is
        // 4096.
        assertTrue(what + ": " + actual, Math.abs(expected - actual) <= Math.max(4096, Math.abs(expected) / 200));
    }
}
