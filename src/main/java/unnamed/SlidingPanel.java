/*
 * Moves one sprite toward a shared horizontal target and down the screen, one step per update, and
 * reports the frame on which it comes to rest. paint shows tile 0 until the first update, tile 1
 * after it, and nothing once the panel has finished.
 */
package unnamed;

public final class SlidingPanel {
    private int x;
    private int y;
    private boolean delayStarted;
    private int delayFrames;
    private boolean finished;
    /**
     * Static, so every panel shares one target, and each new panel resets it to 155.
     */
    public static int targetX;

    public SlidingPanel(int x, int y) {
        this.x = x;
        this.y = y;
        targetX = 155;
    }

    public final boolean isFinished() { return finished; }

    /**
     * Waits three frames after the first call, then moves. It returns true only on the frame where
     * y reaches 308, and false on every call after that. Starting from x 100 and y 200, the first
     * step gives x 106 and y 211.
     */
    public final boolean update() {
        if (finished) {
            return false;
        }
        if (!delayStarted) {
            delayFrames = 3;
            delayStarted = true;
        }
        if (delayFrames > 0) {
            delayFrames--;
        } else {
            if (x < targetX) {
                x += (targetX - x) / 16 + 3;
            } else if (x > targetX) {
                x += (targetX - x) / 16 - 3;
            }
            y += (328 - y) / 16 + 3;
        }
        // Checked during the delay as well, so a panel created at y 308 or greater finishes on its
        // first update.
        if (y >= 308) {
            finished = true;
            return true;
        }
        return false;
    }

    public final int getX() { return x; }

    public final int getY() { return y; }

    public final void paint(Graphics2 g2) {
        if (!finished) {
            if (!delayStarted) {
                ScreenRenderer.drawImageTile(g2, ImageCache.getEffectImage(0), 0, 0, 2, 1, 0, x, y, 3);
            } else {
                ScreenRenderer.drawImageTile(g2, ImageCache.getEffectImage(0), 1, 0, 2, 1, 0, x, y, 3);
            }
        }
    }
}
