import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * The game in MicroEmulator's headless device, started once for all tests from target/srs.jad
 * with an in-memory record store, and driven by the keys as the phone delivers them.
 */
final class Phone {

    private static boolean started;

    /** A new start of the MIDlet with no save. */
    static SRSMIDlet fresh() throws Exception {
        if (!started) {
            started = true;
            Headless.main(new String[]{"--appclassloader", "system", "--propertiesjad", "target/srs.jad",
                "SRSMIDlet"});
        }
        try {
            RecordStore.deleteRecordStore("SRS");
        } catch (Exception e) {
            // nothing saved yet
        }
        Resources.loadLanguage("eng");
        return restart();
    }

    /** Ends the MIDlet and starts it again, keeping the record store. */
    static SRSMIDlet restart() throws Exception {
        Method start = Common.class.getDeclaredMethod("startMidlet", Class.class, MIDletAccess.class);
        start.setAccessible(true);
        start.invoke(MIDletBridge.getMicroEmulator(), SRSMIDlet.class, MIDletBridge.getMIDletAccess());
        return midlet();
    }

    static SRSMIDlet midlet() {
        MIDlet current = MIDletBridge.getCurrentMIDlet();
        return current instanceof SRSMIDlet ? (SRSMIDlet) current : null;
    }

    /** The screen shown, once the display has handled what is queued before this call. */
    static Canvas screen() throws InterruptedException {
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // A change of screen is queued, and it queues the hiding of the old screen in turn.
        for (int i = 0; i < 2; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            display.callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            done.await(5, TimeUnit.SECONDS);
        }
        return (Canvas) display.getCurrent();
    }

    /** Presses a game action (Canvas.UP, FIRE, ...) on the screen shown. */
    static void press(int action) throws Exception {
        key(screen().getKeyCode(action));
    }

    /**
     * Hands a key code to the screen shown, as the device's event thread does: -6 and -7 are the
     * soft keys, 51 and 57 the keys 3 and 9.
     */
    static void key(int code) throws Exception {
        deliver("keyPressed", code);
    }

    static void release(int action) throws Exception {
        deliver("keyReleased", screen().getKeyCode(action));
    }

    private static void deliver(String event, int code) throws Exception {
        Canvas canvas = screen();
        canvas.getClass().getMethod(event, int.class).invoke(canvas, code);
    }

    /** Paints the screen shown into a 176x208 image, as the device would. */
    static Image paint() throws InterruptedException {
        Image shot = Image.createImage(176, 208);
        ((SoftKeyCanvas) screen()).paint(shot.getGraphics());
        return shot;
    }

    /** Whether any pixel of the rows from top to bottom (exclusive), right of x, has the colour. */
    static boolean hasColour(Image shot, int colour, int x, int top, int bottom) {
        int[] rgb = new int[(176 - x) * (bottom - top)];
        shot.getRGB(rgb, 0, 176 - x, x, top, 176 - x, bottom - top);
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) == colour) {
                return true;
            }
        }
        return false;
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, long millis, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
