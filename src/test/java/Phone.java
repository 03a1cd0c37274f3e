import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's Headless host on a 360x640 screen with memory record
 * stores, and holds its frame loop so that a test steps the frames itself.
 */
final class Phone {

    static CartoonFootBallMidlet start(boolean holdLoop) throws Exception {
        Headless.main(new String[] {"--resizableDevice", "360", "640", "--rms", "memory", "--appclassloader", "system",
                "CartoonFootBallMidlet"});
        CartoonFootBallMidlet midlet = (CartoonFootBallMidlet) MIDletBridge.getCurrentMIDlet();
        waitForCurrent(midlet, midlet.gameCanvas);
        if (holdLoop) {
            hold(midlet.gameCanvas);
        }
        return midlet;
    }

    // the loop ends once sThread is another thread, and showNotify starts none while it is set
    static void hold(GameCanvas2 canvas) throws InterruptedException {
        Thread loop = canvas.sThread;
        canvas.sThread = new Thread();
        if (loop != null) {
            loop.join(2000);
        }
    }

    static void waitForCurrent(CartoonFootBallMidlet midlet, Displayable screen) throws InterruptedException {
        for (int i = 0; i < 200 && midlet.display.getCurrent() != screen; i++) {
            Thread.sleep(10);
        }
    }

    static void steps(GameCanvas2 canvas, int frames) {
        for (int i = 0; i < frames; i++) {
            canvas.step();
        }
    }

    static void tap(GameCanvas2 canvas, int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static int getInt(Object target, String name) throws Exception {
        return ((Number) get(target, name)).intValue();
    }

    static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
