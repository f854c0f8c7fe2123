/*
 * Runs the golf game as a MIDlet: the first startApp builds the canvas and sets the engine
 * running, later calls show and resume it again, and pauseApp and destroyApp pass on to it.
 */
package SonicGolf;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameEngine;
import unnamed.GolfCanvas;

public class SonicGolf_2 extends MIDlet {
    private GolfCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            canvas = new GolfCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
            GameEngine.setRunning(true);
        } else {
            Display.getDisplay(this).setCurrent(canvas);
            canvas.resume();
        }
    }

    protected void pauseApp() {
        if (canvas != null) {
            canvas.pause();
        }
    }

    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.close();
            // Cleared so that a later startApp builds a fresh canvas.
            canvas = null;
        }
    }

    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
