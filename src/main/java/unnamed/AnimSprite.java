package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// A frame animation: sequences of frame indices into a strip (or grid) image, each with a delay in ms per frame.
// play*(seq, animate, loop): animate false shows the sequence's first frame still; loop false stops on the last frame.
public class AnimSprite {
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean visible;
    public boolean facingLeft;
    public int sequence;
    public int tick;      // ms played of the current sequence
    private final int screenW;
    private final int screenH;
    private final byte[][] frames;
    private final int[] counts;
    private final int[] delays;
    private boolean animating;
    private boolean looping;
    private boolean reversed;
    private boolean ended;

    public AnimSprite(int screenW, int screenH, int x, int y, int frameW, int frameH, int seqCount) {
        this.screenW = screenW;
        this.screenH = screenH;
        this.x = x;
        this.y = y;
        width = frameW;
        height = frameH;
        frames = new byte[seqCount][];
        counts = new int[seqCount];
        delays = new int[seqCount];
    }

    public void defineSequence(int seq, byte[] frameList, int count, int delay) {
        frames[seq] = frameList;
        counts[seq] = count;
        // The delay is at least 1 ms, so the divisions by it in position() and the sequence length
        // in update() never see zero.
        delays[seq] = Math.max(1, delay);
    }

    // starts the sequence unless it already plays the same way
    public void playSequence(int seq, boolean animate, boolean loop) {
        // A reversed playback is always restarted forwards, even when sequence and flags match.
        if (seq != sequence || animate != animating || loop != looping || reversed) {
            start(seq, animate, loop, false);
        }
    }

    public void restartSequence(int seq, boolean animate, boolean loop) {
        start(seq, animate, loop, false);
    }

    // plays from the last frame to the first
    public void playReversed(int seq, boolean animate, boolean loop) {
        start(seq, animate, loop, true);
    }

    // changes sequence keeping the frame position
    public void switchSequence(int seq, boolean animate, boolean loop) {
        // The position is capped at the new sequence's last frame. The tick is then set to the
        // start of that frame, for example position 3 at 100 ms a frame gives tick 300. The
        // reversed flag is kept.
        int pos = Math.min(position(), counts[seq] - 1);
        sequence = seq;
        tick = pos * delays[seq];
        animating = animate;
        looping = loop;
        ended = false;
    }

    private void start(int seq, boolean animate, boolean loop, boolean reverse) {
        sequence = seq;
        animating = animate;
        looping = loop;
        reversed = reverse;
        tick = 0;
        ended = false;
    }

    public void setTick(int t) {
        tick = t;
    }

    // advances by the frame time; false once the sequence has ended (or, looping, has just wrapped)
    public boolean update() {
        if (!animating) {
            return true;
        }
        if (ended) {
            return false;
        }
        // Sequence length in ms, for example 4 frames at 100 ms gives 400.
        int length = counts[sequence] * delays[sequence];
        tick += GameEngine.frameTime;
        if (tick < length) {
            return true;
        }
        if (looping) {
            // The overshoot is kept (tick 430 of 400 becomes 30), so looping does not drift. The
            // call still returns false on the wrap.
            tick %= length;
        } else {
            // length - 1 keeps position() on the last frame. ended makes later calls return false
            // without advancing.
            tick = length - 1;
            ended = true;
        }
        return false;
    }

    private int position() {
        // The cap covers a tick set past the end through setTick.
        return Math.min(tick / delays[sequence], counts[sequence] - 1);
    }

    public int getFrame() {
        int pos = position();
        return frames[sequence][reversed ? counts[sequence] - 1 - pos : pos];
    }

    public int getSequenceEnd(int seq) {
        return frames[seq][counts[seq] - 1];
    }

    public void draw(Graphics g, Image image, int dx, int dy) {
        draw(g, image, dx, dy, (byte) 0);
    }

    // mirror 1 mirrors the frame left to right
    public void draw(Graphics g, Image image, int dx, int dy, byte mirror) {
        if (dx + width <= 0 || dy + height <= 0 || dx >= screenW || dy >= screenH) {
            return;
        }
        int f = getFrame();
        // Frames are numbered row by row across the image. With at least one column, an image
        // narrower than a frame reads as a vertical strip. For example, a 96-wide image of 32-wide
        // frames puts frame 4 at column 1, row 1.
        int cols = Math.max(1, image.getWidth() / width);
        g.drawRegion(image, (f % cols) * width, (f / cols) * height, width, height,
                mirror == 1 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, dx, dy, Graphics.TOP | Graphics.LEFT);
    }
}
