/*
 * Runs the game on a fixed-rate loop thread: run sleeps so each step takes about 40 ms, and step
 * measures the real frame time, applies a pending reset, calls the subclass tick, repaints, moves
 * the fade one level and clears keys after a release. Key callbacks turn keypad codes and game
 * actions into keyState bits. paint draws the subclass state and transition, then covers the
 * screen in the fade colour at an alpha of fadeLevel over fadeSteps. All state is static, and
 * setRunning starts the instance constructed last.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The full-screen canvas, its frame loop, key state and screen fades. GolfCanvas supplies the hooks.
public abstract class GameEngine extends Canvas implements Runnable {
    private static final int FRAME_MS = 40; // 25 frames a second

    // keyState bits (as GameScreen lights its arrows): 1 up, 2 down, 4 left, 8 right, 16 fire, 256 select (left soft key), 512 back (right soft key)
    public static int keyCode;
    public static int keyState;
    public static int gameAction;
    public static int keyAction; // 1 pressed, 2 repeated, 0 released
    public static boolean inputLocked;
    public static int screenWidth;
    public static int screenHeight;
    public static int frameTime = FRAME_MS; // ms the last frame took
    public static int phase;
    public static int subPhase;
    public static boolean exitRequested; // set in the quit phase: the loop ends and exit() is called
    public static boolean pendingReset;
    public static boolean showPrompt = true;
    public static Resources assets;

    /**
     * Set by the constructor; setRunning(true) does nothing until an instance exists.
     */
    private static GameEngine engine;
    private static Thread loop;
    /**
     * Volatile because stopLoop and setRunning can clear it from threads other than the loop.
     */
    private static volatile boolean running;
    private static long lastFrame = System.currentTimeMillis();
    private static int lastKey;
    private static boolean keyDown;
    private static boolean released;
    /**
     * Set by a press and cleared before tick, so a key pressed while a step runs is not wiped by
     * that step's release handling and still reaches the next tick.
     */
    private static boolean fresh;
    /**
     * 0 means no cover and fadeSteps means full cover; each step moves it one level toward
     * fadeTarget.
     */
    private static int fadeLevel;
    private static int fadeTarget;
    private static int fadeSteps = 1;
    private static int fadeColour;
    private static Image overlay;
    private static int overlayArgb;

    protected GameEngine() {
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        assets = new Resources();
        engine = this;
    }

    public abstract void tick();

    public abstract void paintState(Graphics g);

    public abstract void renderTransition(Graphics g);

    public abstract void pause();

    public abstract void resume();

    public abstract void exit();

    public static void setRunning(boolean on) {
        if (!on) {
            running = false;
        } else if (!running && engine != null) {
            running = true;
            loop = new Thread(engine);
            loop.start();
        }
    }

    public void stopLoop() {
        running = false;
        Thread t = loop;
        // Skips the join when called on the loop thread itself, which would otherwise wait out the
        // full second for its own end.
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(1000L);
            } catch (InterruptedException e) {
            }
        }
        loop = null;
    }

    public void close() {
        stopLoop();
        clearState();
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            step();
            // A step taking 15 ms sleeps 25; one taking 50 ms still sleeps 1 so the thread yields.
            long wait = FRAME_MS - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 1 ? wait : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    // One frame: tick, draw, fade and key bookkeeping
    final void step() {
        long start = System.currentTimeMillis();
        // Measured between step starts, so it includes the sleep; AnimSprite.update advances
        // animations by it.
        frameTime = (int) Math.max(1L, start - lastFrame);
        lastFrame = start;
        if (pendingReset) {
            pendingReset = false;
            clearState();
        }
        fresh = false;
        tick();
        // Exits before repainting, so nothing more is drawn in this step.
        if (exitRequested) {
            exitRequested = false;
            running = false;
            exit();
            return;
        }
        if (isShown()) { // not once the MIDlet has ended in this tick (the buy link)
            repaint();
            serviceRepaints();
        }
        // One level per step: fadeIn(10, c) clears in 10 steps, about 400 ms.
        if (fadeLevel != fadeTarget) {
            fadeLevel += fadeLevel < fadeTarget ? 1 : -1;
        }
        if (released && !fresh) {
            released = false;
            resetKeys();
        }
    }

    public void paint(Graphics g) {
        paintState(g);
        renderTransition(g);
        if (fadeLevel > 0) {
            // Undoes whatever translation and clip paintState left, so the cover spans the whole
            // screen.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, screenWidth, screenHeight);
            // With fadeSteps 8 and fadeLevel 2, alpha is 2 * 255 / 8 = 63.
            int alpha = fadeLevel >= fadeSteps ? 255 : fadeLevel * 255 / fadeSteps;
            if (alpha == 255) {
                g.setColor(fadeColour);
                g.fillRect(0, 0, screenWidth, screenHeight);
                return;
            }
            // drawRGB is broken in MicroEmulator: blend through an ARGB image strip
            int argb = (alpha << 24) | (fadeColour & 0xFFFFFF);
            if (overlay == null || overlayArgb != argb) {
                // A 16-row strip tiled down the screen; rebuilt only when the colour or alpha
                // changes, and dropped by sizeChanged.
                int[] px = new int[screenWidth * 16];
                for (int i = px.length - 1; i >= 0; i--) {
                    px[i] = argb;
                }
                overlay = Image.createRGBImage(px, screenWidth, 16, true);
                overlayArgb = argb;
            }
            for (int y = 0; y < screenHeight; y += 16) {
                g.drawImage(overlay, 0, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    // screen goes from the colour back to the picture over the given number of frames
    public static void fadeIn(int steps, int colour) {
        fadeSteps = Math.max(1, steps);
        fadeColour = colour;
        fadeLevel = fadeSteps;
        fadeTarget = 0;
    }

    // picture goes to the colour, which then stays until fadeIn or clearState
    public static void fadeOut(int steps, int colour) {
        // Keeps the current coverage so the screen does not jump: at level 5 of 10 the cover is
        // 127, and fadeOut(20) then starts at level 127 * 20 / 255 = 9.
        int cover = fadeSteps > 0 ? fadeLevel * 255 / fadeSteps : 0;
        fadeSteps = Math.max(1, steps);
        fadeColour = colour;
        fadeLevel = cover * fadeSteps / 255;
        fadeTarget = fadeSteps;
    }

    public static boolean isFading() {
        return fadeLevel != fadeTarget;
    }

    // a flash of the colour that fades away over the given number of frames
    public static void flash(int steps, int colour) {
        fadeIn(steps, colour);
    }

    // forget keys and fades; keys held now are ignored until released
    public static void clearState() {
        resetKeys();
        // A key still held when the state is cleared stays ignored until keyReleased unlocks
        // input.
        inputLocked = keyDown;
        fadeLevel = 0;
        fadeTarget = 0;
    }

    public static void onPause() {
        resetKeys();
        // Drops the held flag and the lock so the first press after resuming counts.
        keyDown = false;
        inputLocked = false;
    }

    // a bounce: show the contact frame at once
    public void finishShot() {
        repaint();
        serviceRepaints();
    }

    private static void resetKeys() {
        keyCode = 0;
        keyState = 0;
        gameAction = 0;
        keyAction = 0;
    }

    protected void hideNotify() {
        if (running) {
            pause();
        }
    }

    protected void showNotify() {
        resume();
    }

    protected void sizeChanged(int w, int h) {
        screenWidth = w;
        screenHeight = h;
        overlay = null;
    }

    protected void keyPressed(int key) {
        // Recorded even while input is locked, so clearState can tell that a key is held.
        keyDown = true;
        if (!inputLocked) {
            press(key, 1);
        }
    }

    protected void keyRepeated(int key) {
        if (!inputLocked) {
            press(key, 2);
        }
    }

    protected void keyReleased(int key) {
        keyDown = false;
        // The first release after a lock only unlocks; it does not flag a release.
        if (inputLocked) {
            inputLocked = false;
        } else if (key == lastKey) {
            released = true;
        }
    }

    private void press(int key, int action) {
        int ga = 0;
        try {
            // getGameAction throws for codes that are not keys; ga then stays 0 and only the
            // switch can set bits.
            ga = getGameAction(key);
        } catch (IllegalArgumentException e) {
        }
        int bits;
        switch (key) {
            // Corner digits set two directions plus fire.
            case KEY_NUM1: bits = 1 | 4 | 16; break;
            case KEY_NUM3: bits = 1 | 8 | 16; break;
            case KEY_NUM7: bits = 2 | 4 | 16; break;
            case KEY_NUM9: bits = 2 | 8 | 16; break;
            case KEY_NUM2: bits = 1; break;
            case KEY_NUM4: bits = 4; break;
            case KEY_NUM6: bits = 8; break;
            case KEY_NUM8: bits = 2; break;
            case KEY_NUM5: bits = 16; break;
            case -6: bits = 256; break;
            case -7: bits = 512; break;
            default:
                bits = ga == UP ? 1 : ga == DOWN ? 2 : ga == LEFT ? 4 : ga == RIGHT ? 8 : ga == FIRE ? 16 : 0;
        }
        keyCode = key;
        gameAction = ga;
        keyAction = action;
        // Bits accumulate across presses until resetKeys clears them.
        keyState |= bits;
        lastKey = key;
        released = false;
        fresh = true;
    }
}
