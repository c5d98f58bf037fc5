/*
 * Loads the menu images when built, then draws a growing zig-zag of menu tiles while the parent's
 * loading steps run; once update reports true, nextScene hands control back to the parent.
 */
package unnamed;

/**
 * Plays an 11-frame intro, passing each frame number to the parent's loadStep before advancing.
 */
public final class TransitionScreen
   extends Screen {
    private Screen parent;
    private int frame;

    public TransitionScreen(Screen p) {
        parent = p;
        ImageCache.loadMenuImages();
        frame = 0;
    }

    public final boolean loadStep(int step) {
        return false;
    }

    public final boolean update() {
        parent.loadStep(frame);
        frame++;
        if (frame == 11) {
            return true;
        }
        return false;
    }

    public final void render(Graphics2 g2) {
        ScreenRenderer.clearScreen(g2, 0);
        // Frame i adds a tile-0 piece at x 22(i+1), alternating between y 126 and y 106, and a
        // tile-1 piece placed 22(i+1) in from x 240, alternating between y 214 and y 194.
        for (int i = 0; i < frame; i++) {
            ScreenRenderer.drawImageTile(g2, ImageCache.getMenuImage(0), 0, 0, 2, 1, 0, 22 * (i + 1), 126 - 20 * (i % 2), 3);
        }
        for (int i = 0; i < frame; i++) {
            ScreenRenderer.drawImageTile(g2, ImageCache.getMenuImage(0), 1, 0, 2, 1, 0, 240 - 22 * (i + 1), 194 + 20 * ((i + 1) % 2), 3);
        }
        // Drawn with Graphics2 directly, so 480 is a device coordinate: the bottom edge of the
        // 320-unit layout at 3/2.
        g2.drawImage(ImageCache.getFlashImage(6), 0, 480, 36);
    }

    public final Screen nextScene() {
        return parent;
    }
}
