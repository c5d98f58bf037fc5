/*
 * Connects the platform canvas to the game. Key events reach KeyInput under the lock on
 * AppController.gameLoop, which the loop also holds while it polls keys, so presses cannot change
 * in the middle of a poll. Pointer events are dropped in landscape and otherwise go to each
 * ClickRegion in the updatables vector. Painting rebuilds the 360 by 640 Graphics2 painter
 * whenever the platform passes a different Graphics. In landscape it clips to the whole canvas and
 * lets MFMain draw the rotated view.
 */
package unnamed;

import com.calvotor.mobile.framework.MFMain;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class GameCanvas extends Canvas {
    /**
     * Losing visibility pauses the game, and showNotify does nothing. Resuming happens in the loop
     * once MFMain.logicDeviceSuspend returns true.
     */
    public final void hideNotify() {
        AppController.pause();
    }

    public final void showNotify() {
    }

    public final void keyPressed(final int keyCode) {
        synchronized (AppController.gameLoop) {
            KeyInput.press(keyCode);
        }
    }

    public final void keyReleased(final int keyCode) {
        synchronized (AppController.gameLoop) {
            KeyInput.release(keyCode);
        }
    }

    public final void pointerPressed(final int x, final int y) {
        if (AppController.isLandscape()) {
            return;
        }
        // Each element is cast to ClickRegion, so every entry in the updatables vector must be
        // one. Unlike the key handlers, this loop takes no lock.
        for (int i = 0; i < AppController.getUpdatables().size(); ++i) {
            ((ClickRegion) AppController.getUpdatables().elementAt(i)).onPress(x, y);
        }
    }

    public final void pointerReleased(final int x, final int y) {
        if (AppController.isLandscape()) {
            return;
        }
        for (int i = 0; i < AppController.getUpdatables().size(); ++i) {
            ((ClickRegion) AppController.getUpdatables().elementAt(i)).onRelease(x, y);
        }
    }

    public final void pointerDragged(final int x, final int y) {
        if (AppController.isLandscape()) {
            return;
        }
        for (int i = 0; i < AppController.getUpdatables().size(); ++i) {
            ((ClickRegion) AppController.getUpdatables().elementAt(i)).onHover(x, y);
        }
    }

    public final void paint(final Graphics graphics) {
        synchronized (AppController.gameLoop) {
            // The painter is kept only while it wraps the same Graphics instance the platform
            // passed in. A null painter, a null graphics field or a different instance causes a
            // new one to be built.
            if (AppController.getPainter() == null || AppController.getPainter().graphics == null || AppController.getPainter().graphics != graphics) {
                AppController.setPainter(Graphics2.create(graphics, 360, 640));
            }
            if (AppController.isLandscape()) {
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                MFMain.getInstance().drawDeviceRotated(graphics, this.getWidth(), this.getHeight());
            }
        }
    }
}
