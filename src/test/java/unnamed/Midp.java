package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/** Test helper: starts the game's MIDlet in MicroEmulator without a window, then drives its frames by hand. */
final class Midp {
    static GolfCanvas canvas;

    /** Boots MIDP with memory record stores and the MIDlet SonicGolf_2 (with app properties from a .jad when given). */
    static GolfCanvas start(String jad) throws Exception {
        // Set before any AWT class loads, so MicroEmulator runs without a window.
        System.setProperty("java.awt.headless", "true");
        Headless headless = new Headless();
        // Headless keeps its emulator private; reflection reaches it so the arguments below can be
        // given.
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        Common emulator = (Common) field.get(headless);
        // Memory record stores keep nothing past the JVM. The system class loader lets the tests
        // read the very statics the MIDlet uses. 320x240 is the screen size.
        List<String> args = new ArrayList<String>(Arrays.asList("--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", "320", "240", "SonicGolf.SonicGolf_2"));
        if (jad != null) {
            args.add("--propertiesjad");
            args.add(jad);
        }
        emulator.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        emulator.initMIDlet(true);
        // Waits up to 100 x 50 ms = 5 s for the MIDlet to show its canvas.
        for (int i = 0; i < 100 && canvas == null; i++) {
            Thread.sleep(50);
            canvas = (GolfCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        }
        // Stops the game's own loop so that frames advance only through step(); the sleep gives
        // the loop time to end.
        GameEngine.setRunning(false);
        Thread.sleep(200);
        return canvas;
    }

    /** Runs n frames as the loop does. */
    static void frames(int n) {
        while (--n >= 0) {
            canvas.step();
        }
    }

    /** Presses and releases a key (MIDP key code), with the frames between. */
    static void key(int code) {
        // Two frames follow each edge, so the press and the release fall in different frames.
        canvas.keyPressed(code);
        frames(2);
        canvas.keyReleased(code);
        frames(2);
    }

    /** Runs frames until the phase is reached, at most n. */
    static boolean until(int phase, int n) {
        while (GameEngine.phase != phase && --n >= 0) {
            canvas.step();
        }
        return GameEngine.phase == phase;
    }
}
