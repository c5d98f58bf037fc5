/*
 * Drives the game on its own thread. It clears the controller flags, primes the canvas, and
 * initialises graphics, sound and key input, then runs one frame at a time until a platform
 * request is pending. Each frame polls keys and updates the click regions under the gameLoop lock,
 * then ticks sound. While paused it runs the device-suspend screen; otherwise it starts any newly
 * entered state, updates and draws the current state, and forces a repaint. Frames are spaced at
 * least 30 ms apart. On exit it opens any pending URL and asks MFMain to destroy the app.
 */
package unnamed;

import com.calvotor.mobile.framework.MFMain;

import java.util.Vector;

final class GameLoop implements Runnable {
    public final void run() {
        AppController.clearInputLock();
        AppController.clearLandscape();
        AppController.clearPaused();
        AppController.clearRequestPending();
        AppController.setFrameTime(System.currentTimeMillis());
        // Repaints before the init calls, so paint can build the painter from the canvas Graphics.
        AppController.gameCanvas.repaint();
        AppController.gameCanvas.serviceRepaints();
        Graphics2.init();
        SoundManager.init();
        KeyInput.reset();
        AppController.setUpdatables(new Vector());
        AppController.markReady();
        AppController.clearDirty();
        while (!AppController.isPlatformRequestPending()) {
            try {
                AppController.updateOrientation();
                synchronized (AppController.gameLoop) {
                    KeyInput.poll();
                    for (int i = 0; i < AppController.getUpdatables().size(); ++i) {
                        ((ClickRegion) AppController.getUpdatables().elementAt(i)).update();
                    }
                }
                SoundManager.tick();
                if (AppController.isReady()) {
                    // When a reserved duration is set and that many milliseconds have passed since
                    // the reserved time, the tick counter and dirty flag are reset. With a
                    // reserved value of 500, the reset runs on frames where the gap exceeds 500
                    // ms.
                    if (AppController.getReserved() > 0 && System.currentTimeMillis() - AppController.getReservedTime() > AppController.getReserved()) {
                        AppController.resetTickCounter();
                        AppController.clearDirty();
                    }
                    if (AppController.isSuspended()) {
                        AppController.vibrate();
                    }
                }
                // Resets the translation and clip every frame, so the previous frame's drawing
                // state does not carry over.
                if (AppController.getPainter() != null) {
                    AppController.getPainter().translate(0, 0);
                    AppController.getPainter().setClip(0, 0, 360, 640);
                }
                if (AppController.isPaused()) {
                    // While paused, MFMain runs the suspend logic and the game resumes when it
                    // returns true. The suspend screen is still drawn on that frame.
                    if (MFMain.getInstance().logicDeviceSuspend()) {
                        AppController.resume();
                    }
                    MFMain.getInstance().drawDeviceSuspend(AppController.getPainter());
                }
                else {
                    // A newly entered state is moved to the pending slot and started once. The
                    // entry slot is then cleared so start does not run again.
                    if (AppController.getEntryState() != null) {
                        AppController.setPendingState(AppController.getEntryState());
                        AppController.getPendingState().start();
                        AppController.clearEntryState();
                    }
                    // In landscape the state is drawn but not updated, so game logic stands still
                    // while the rotated view shows.
                    if (!AppController.isLandscape()) {
                        AppController.getPendingState().update();
                    }
                    if (AppController.getPainter() != null) {
                        AppController.getPendingState().draw(AppController.getPainter());
                    }
                }
                // Skips the repaint once a platform request is pending, because the while
                // condition ends the loop after this frame.
                if (!AppController.isPlatformRequestPending()) {
                    AppController.gameCanvas.repaint();
                    AppController.gameCanvas.serviceRepaints();
                }
            }
            catch (Throwable ex) {
                // A throwable in any frame is printed and logged, and the loop carries on with the
                // next frame.
                ex.printStackTrace();
                AppController.log(ex.toString());
            }
            // Wait until at least 30 ms have passed since the last frame
            do {
                try {
                    Thread.sleep(10L);
                }
                catch (Exception ex2) {
                }
            } while (System.currentTimeMillis() - AppController.getFrameTime() < 30L);
            // Stamps the frame start after the wait. Because the loop sleeps in 10 ms steps, a
            // frame can run past 30 ms by up to about one sleep.
            AppController.setFrameTime(System.currentTimeMillis());
        }
        // A URL requested during play is opened only after the loop ends, just before the app is
        // destroyed.
        if (AppController.getPendingUrl() != null) {
            AppController.openUrl(AppController.getPendingUrl(), false);
        }
        MFMain.getInstance().notifyDestroyed();
    }
}
