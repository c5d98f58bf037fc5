/*
 * Builds seven touch regions from a fixed rectangle table and combines them with key codes into
 * per-direction press queries. initButtons must run before any other method here, because the
 * others dereference the region fields; it also registers each region with AppController, which is
 * what keeps their pressed state current. layoutButtons shrinks or restores the OK and Back
 * regions, and drawButtons paints the pad image with an overlay for each pressed direction or
 * centre region.
 */
package game;

import unnamed.AppController;
import unnamed.ClickRegion;
import unnamed.Graphics2;
import unnamed.ImageCache;
import unnamed.KeyInput;

public final class ControlButtons {
    private static ClickRegion buttonOk;
    private static ClickRegion buttonBack;
    private static ClickRegion buttonUp;
    private static ClickRegion buttonDown;
    private static ClickRegion buttonLeft;
    private static ClickRegion buttonRight;
    private static ClickRegion buttonCentre;

    // Each entry is {left, top, right, bottom}
    private static final int[][] buttonRects = {
        {0, 424, 61, 475},
        {298, 424, 359, 475},
        {120, 450, 239, 509},
        {120, 600, 239, 640},
        {0, 476, 119, 640},
        {240, 476, 360, 640},
        {120, 510, 239, 599},
    };

    private static ClickRegion createButton(int index) {
        // Converts edges to origin plus size; row 0 gives origin (0, 424) and size 61 by 51.
        return new ClickRegion(
                buttonRects[index][0],
                buttonRects[index][1],
                buttonRects[index][2] - buttonRects[index][0],
                buttonRects[index][3] - buttonRects[index][1]);
    }

    public static final void initButtons() {
        buttonOk = createButton(0);
        buttonBack = createButton(1);
        buttonUp = createButton(2);
        buttonDown = createButton(3);
        buttonLeft = createButton(4);
        buttonRight = createButton(5);
        buttonCentre = createButton(6);

        AppController.addUpdatable(buttonOk);
        AppController.addUpdatable(buttonBack);
        AppController.addUpdatable(buttonUp);
        AppController.addUpdatable(buttonDown);
        AppController.addUpdatable(buttonLeft);
        AppController.addUpdatable(buttonRight);
        AppController.addUpdatable(buttonCentre);
        ImageCache.loadFlashImages();
    }

    public static final void layoutButtons(boolean compact) {
        // The compact layout puts 40 by 40 OK and Back regions in the bottom corners, ending flush
        // at x 360 and y 640; the other branch reads the table again, so the original sizes come
        // back exactly.
        if (compact) {
            buttonOk.setOrigin(0, 600);
            buttonOk.setSize(40, 40);
            buttonBack.setOrigin(320, 600);
            buttonBack.setSize(40, 40);
        } else {
            buttonOk.setOrigin(buttonRects[0][0], buttonRects[0][1]);
            buttonOk.setSize(buttonRects[0][2] - buttonRects[0][0], buttonRects[0][3] - buttonRects[0][1]);
            buttonBack.setOrigin(buttonRects[1][0], buttonRects[1][1]);
            buttonBack.setSize(buttonRects[1][2] - buttonRects[1][0], buttonRects[1][3] - buttonRects[1][1]);
        }
    }

    public static final boolean isKeyPressed(int key) {
        return KeyInput.isPressed(key);
    }

    public static final boolean pressedConfirm() {
        // Either of two key codes or a touch on the OK or Centre region counts, so both touch
        // areas act the same here.
        return KeyInput.isPressed(2112) || KeyInput.isPressed(1) || buttonOk.isPressed() || buttonCentre.isPressed();
    }

    public static final boolean pressedBack() {
        return KeyInput.isPressed(2) || buttonBack.isPressed();
    }

    public static final boolean pressedLeft() {
        return KeyInput.isPressed(1040) || buttonLeft.isPressed();
    }

    public static final boolean pressedRight() {
        return KeyInput.isPressed(4128) || buttonRight.isPressed();
    }

    public static final boolean pressedUp() {
        return KeyInput.isPressed(260) || buttonUp.isPressed();
    }

    public static final boolean pressedDown() {
        return KeyInput.isPressed(16392) || buttonDown.isPressed();
    }

    /**
     * Unlike pressedConfirm and pressedBack, these two check only the touch region and ignore
     * keys.
     */
    public static final boolean isOkPressed() {
        return buttonOk.isPressed();
    }

    public static final boolean isBackPressed() {
        return buttonBack.isPressed();
    }

    public static void drawButtons(Graphics2 g) {
        // Nothing is drawn until flash image 0 is available; the OK and Back regions get no
        // pressed overlay.
        if (ImageCache.getFlashImage(0) == null) {
            return;
        }
        g.drawImage(ImageCache.getFlashImage(0), 0, 640, 36);
        if (buttonUp.isPressed()) {
            g.drawImage(ImageCache.getFlashImage(1), 180, 495, 3);
        }
        if (buttonDown.isPressed()) {
            g.drawImage(ImageCache.getFlashImage(2), 180, 620, 3);
        }
        if (buttonLeft.isPressed()) {
            g.drawImage(ImageCache.getFlashImage(3), 80, 559, 3);
        }
        if (buttonRight.isPressed()) {
            g.drawImage(ImageCache.getFlashImage(4), 280, 559, 3);
        }
        if (buttonCentre.isPressed()) {
            g.drawImage(ImageCache.getFlashImage(5), 180, 556, 3);
        }
    }
}
