/*
 * Lets the player pick a difficulty with up, down and confirm. update moves a wrapping cursor,
 * stores the confirmed index in GameData.freeDifficulty and returns true once that is chosen or
 * back is pressed. nextScene then follows exitCode. The two timers only drive the pressed look of
 * the arrows in render.
 */
package unnamed;

import game.ControlButtons;
import game.GameData;

public final class LevelSelectScreen extends Screen {

    /**
     * With highestDifficulty 2, pressing up at 0 gives 2, and pressing down at 2 gives 0.
     */
    private int cursor;
    /**
     * -1 until confirm. Any other value makes update return true.
     */
    private int selected;
    /**
     * Frames, starting at 8, for which an arrow is drawn in its pressed frame after its key.
     */
    private int upTimer;
    private int downTimer;

    public LevelSelectScreen() {
        cursor = 0;
        selected = -1;
        exitCode = 0;
        GameData.setBannerValues(0, 3);
    }

    public boolean loadStep(int step) {
        return true;
    }

    public boolean update() {
        // Up and down wrap the cursor over 0 to GameData.highestDifficulty inclusive. Only one key acts per
        // frame.
        if (ControlButtons.pressedUp()) {
            upTimer = 8;
            cursor--;
            if (cursor == -1) {
                cursor = GameData.highestDifficulty;
            }
        } else if (ControlButtons.pressedDown()) {
            downTimer = 8;
            cursor++;
            if (cursor == GameData.highestDifficulty + 1) {
                cursor = 0;
            }
        } else if (ControlButtons.pressedConfirm()) {
            // The chosen index goes to GameData.freeDifficulty. From here update returns true until the
            // screen is replaced.
            selected = cursor;
            GameData.freeDifficulty = selected;
        } else if (ControlButtons.pressedBack()) {
            exitCode = 2;
        }
        GameData.advanceCycle();
        if (upTimer > 0) {
            upTimer--;
        }
        if (downTimer > 0) {
            downTimer--;
        }
        if (selected == -1 && exitCode != 2) {
            return false;
        }
        return true;
    }

    @Override
    public void render(Graphics2 g2) {
        ScreenRenderer.drawImage(g2, ImageCache.getScreenImage(0), 0, 0, 0);
        ScreenRenderer.drawImage(g2, ImageCache.getScreenImage(3), 120, 232, 3);
        GameData.drawHeader(g2);
        if (upTimer == 0) {
            ScreenRenderer.drawImageTile(g2, ImageCache.getScreenImage(5), 0, 0, 2, 1, 0, 120, 194, 3);
        } else {
            ScreenRenderer.drawImageTile(g2, ImageCache.getScreenImage(5), 1, 0, 2, 1, 0, 120, 191, 3);
        }
        if (downTimer == 0) {
            ScreenRenderer.drawImageTile(g2, ImageCache.getScreenImage(6), 0, 0, 2, 1, 0, 120, 271, 3);
        } else {
            ScreenRenderer.drawImageTile(g2, ImageCache.getScreenImage(6), 1, 0, 2, 1, 0, 120, 273, 3);
        }
        // The cursor picks the row of a three-row strip.
        ScreenRenderer.drawImageTile(g2, ImageCache.getScreenImage(12), 0, cursor, 1, 3, 0, 120, 231, 3);
    }

    @Override
    public Screen nextScene() {
        // Back goes back to NewGameScreen(1); a selection continues to LevelSelect.
        if (exitCode == 2) {
            return new NewGameScreen(1);
        }
        return new LevelSelect();
    }
}
