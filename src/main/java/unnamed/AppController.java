/*
 * Holds the application-wide state in static fields and switches the game between running and
 * paused. start takes the entry state from MFMain, shows gameCanvas full screen and runs gameLoop
 * on a new thread. pause and resume both lock on that same gameLoop object and reset every
 * registered ClickRegion, the key state and the sound. A URL request either goes straight to
 * MFMain.platformRequest or, when deferred, is parked in pendingUrl with platformRequestPending
 * set, to be read back through isPlatformRequestPending and getPendingUrl. setUpdatables must
 * install the region list before pause or resume run, and before addUpdatable can add anything.
 */
package unnamed;

import com.calvotor.mobile.framework.MFMain;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

public final class AppController {

    private static Graphics2 painter;
    private static boolean landscape;
    private static boolean paused;
    private static long frameTime;
    private static boolean platformRequestPending;
    /**
     * State that is paused when the application pauses, if one has been set.
     */
    private static com.calvotor.mobile.framework.GameState pendingState;
    /**
     * Filled from MFMain by start and emptied by clearEntryState.
     */
    private static com.calvotor.mobile.framework.GameState entryState;
    /**
     * Holds ClickRegion objects only, since pause and resume cast each element to ClickRegion.
     */
    private static Vector updatables;
    private static boolean inputLocked;
    private static int tickCounter;
    private static boolean dirty;
    private static boolean ready;

    /**
     * Also serves as the monitor for pause and resume, so those two never run at the same time.
     */
    protected static Runnable gameLoop = new GameLoop();
    protected static Canvas gameCanvas = new GameCanvas();
    private static String pendingUrl;

    public static final void log(String msg) {
    }

    /**
     * With deferred true the request is only recorded, replacing any earlier pending URL.
     * Otherwise it is sent at once, and any exception is printed and swallowed.
     */
    public static final void openUrl(String url, boolean deferred) {
        if (deferred) {
            pendingUrl = url;
            platformRequestPending = true;
            return;
        }
        try {
            MFMain.getInstance().platformRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void start() {
        entryState = MFMain.getInstance().getEntryGameState();
        landscape = false;
        gameCanvas.setFullScreenMode(true);
        // The canvas is made current before the loop thread starts, so the loop begins with the
        // canvas already on screen.
        Display.getDisplay(MFMain.getInstance()).setCurrent(gameCanvas);
        new Thread(gameLoop).start();
    }

    public static final void pause() {
        synchronized (gameLoop) {
            // The paused flag turns a second pause before a resume into a no-op.
            if (!paused) {
                // Regions and keys are reset before sound is suspended and the flag is set;
                // updatables must already be non-null here.
                for (int i = 0; i < updatables.size(); i++) {
                    ((ClickRegion) updatables.elementAt(i)).initStates();
                }
                KeyInput.reset();
                SoundManager.suspend();
                if (pendingState != null) {
                    pendingState.pause();
                }
                paused = true;
            }
        }
    }

    public static final void resume() {
        synchronized (gameLoop) {
            if (paused) {
                // Input is reset on resume as well as on pause, and sound resumes before the flag
                // is cleared.
                for (int i = 0; i < updatables.size(); i++) {
                    ((ClickRegion) updatables.elementAt(i)).initStates();
                }
                KeyInput.reset();
                SoundManager.resume();
                paused = false;
            }
        }
    }

    public static final void flagUrlRequest() {
        platformRequestPending = true;
    }

    /**
     * Does nothing until setUpdatables has installed a list, and ignores a region that is already
     * present. A new region has initStates called before it joins the list.
     */
    public static final void addUpdatable(ClickRegion r) {
        if (updatables == null || updatables.contains(r)) {
            return;
        }
        r.initStates();
        updatables.addElement(r);
    }

    static void clearInputLock() { inputLocked = false; }
    static void clearLandscape() { landscape = false; }
    static void clearPaused() { paused = false; }
    static void clearRequestPending() { platformRequestPending = false; }
    static void setFrameTime(long t) { frameTime = t; }
    static void setUpdatables(Vector v) { updatables = v; }
    static void markReady() { ready = true; }
    static void clearDirty() { dirty = false; }

    static boolean isPlatformRequestPending() {
        return platformRequestPending;
    }

    /**
     * A width not smaller than the height counts as landscape, so a square canvas also pauses; for
     * example 320x240 sets landscape and calls pause. Returning to portrait clears the flag but
     * does not call resume.
     */
    static void updateOrientation() {
        boolean isPortrait = gameCanvas.getWidth() < gameCanvas.getHeight();
        if (!isPortrait) {
            landscape = true;
            pause();
            return;
        }
        landscape = false;
    }

    static Vector getUpdatables() {
        return updatables;
    }

    static boolean isReady() {
        return ready;
    }

    static int getReserved() {
        return 0;
    }

    static long getReservedTime() {
        return 0L;
    }

    static void resetTickCounter() {
        tickCounter = 0;
    }

    static boolean isSuspended() {
        return false;
    }

    static void vibrate() {
        // Vibrates the device for 500 milliseconds.
        Display.getDisplay(MFMain.getInstance()).vibrate(500);
    }

    static Graphics2 getPainter() {
        return painter;
    }

    static boolean isPaused() {
        return paused;
    }

    static com.calvotor.mobile.framework.GameState getEntryState() {
        return entryState;
    }

    static com.calvotor.mobile.framework.GameState getPendingState() {
        return pendingState;
    }

    static void setPendingState(com.calvotor.mobile.framework.GameState state) {
        pendingState = state;
    }

    static void clearEntryState() {
        entryState = null;
    }

    static boolean isLandscape() {
        return landscape;
    }

    static long getFrameTime() {
        return frameTime;
    }

    static String getPendingUrl() {
        return pendingUrl;
    }

    static void setPainter(Graphics2 g) {
        painter = g;
    }

}
