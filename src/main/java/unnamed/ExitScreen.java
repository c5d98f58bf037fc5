/*
 * Runs the exit prompt as a screen. The constructor frees flash images and lays out the buttons.
 * Each update passes confirm or back presses to the exit menu in SplashScreen2 and polls it, and
 * render paints that menu over a 360 by 640 area.
 */
package unnamed;

import game.ControlButtons;
import game.GameData;

public final class ExitScreen extends Screen {
    public ExitScreen() {
        ImageCache.releaseFlashImages();
        ControlButtons.layoutButtons(true);
    }

    /**
     * Needs no loading, so it returns true for every step.
     */
    public final boolean loadStep(final int step) {
        return true;
    }

    /**
     * Finishes when the menu returns 0. openPortal is set before confirming.
     */
    public final boolean update() {
        if (ControlButtons.pressedConfirm()) {
            GameData.openPortal = true;
            SplashScreen2.pressConfirm();
        }
        else if (ControlButtons.pressedBack()) {
            SplashScreen2.pressCancel();
        }
        return SplashScreen2.updateExit(true) == 0;
    }

    public final void render(final Graphics2 canvas2) {
        SplashScreen2.paintExit(canvas2, 360, 640);
    }

    /**
     * Returns null instead of a following screen.
     */
    public final Screen nextScene() {
        return null;
    }

    public final String toString() {
        return "MoreGame";
    }
}
