/*
 * Shows a two-entry new game menu. Up and down move a selection that wraps between 0 and 1.
 * Confirm stores the choice in chosen and GameData.gameMode, and back sets exitCode to 2. update
 * returns true once either of these happens. nextScene then returns VolumeScreen for choice 0,
 * LevelSelectScreen for choice 1, and MainMenu(0) otherwise, which covers backing out. The up and
 * down timers keep the pressed arrow drawn differently for 8 updates.
 */
package unnamed;

import game.ControlButtons;
import game.GameData;

public final class NewGameScreen extends Screen {
    private int selection;
    private int chosen;
    private int upTimer;
    private int downTimer;

    public NewGameScreen() {
        this.resetState();
    }

    /**
     * Starts with entry 1 selected instead of entry 0.
     */
    public NewGameScreen(final int n) {
        this.resetState();
        this.selection = 1;
    }

    private void resetState() {
        this.selection = 0;
        // A chosen value of -1 means nothing has been confirmed yet. update keeps returning false
        // until chosen or exitCode changes.
        this.chosen = -1;
        this.exitCode = 0;
        GameData.setBannerValues(0, 3);
    }

    public final boolean loadStep(final int step) {
        return true;
    }

    public final boolean update() {
        if (ControlButtons.pressedUp()) {
            this.upTimer = 8;
            // Wraps around: moving up from 0 gives 1, and moving down from 1 gives 0.
            --this.selection;
            if (this.selection == -1) {
                this.selection = 1;
            }
        }
        else if (ControlButtons.pressedDown()) {
            this.downTimer = 8;
            ++this.selection;
            if (this.selection == 2) {
                this.selection = 0;
            }
        }
        else if (ControlButtons.pressedConfirm()) {
            this.chosen = this.selection;
            // The choice is also stored globally in GameData.gameMode.
            GameData.gameMode = this.chosen;
        }
        else if (ControlButtons.pressedBack()) {
            this.exitCode = 2;
        }
        // Runs on every update, whatever the input.
        GameData.advanceCycle();
        if (this.upTimer > 0) {
            --this.upTimer;
        }
        if (this.downTimer > 0) {
            --this.downTimer;
        }
        return this.chosen != -1 || this.exitCode == 2;
    }

    public final void render(final Graphics2 canvas2) {
        ScreenRenderer.drawImage(canvas2, ImageCache.getScreenImage(0), 0, 0, 0);
        ScreenRenderer.drawImage(canvas2, ImageCache.getScreenImage(3), 120, 232, 3);
        GameData.drawHeader(canvas2);
        // While upTimer is running, the up arrow uses tile column 1 and is drawn 3 pixels higher.
        // The down arrow likewise shifts 2 pixels lower.
        if (this.upTimer == 0) {
            ScreenRenderer.drawImageTile(canvas2, ImageCache.getScreenImage(5), 0, 0, 2, 1, 0, 120, 194, 3);
        }
        else {
            ScreenRenderer.drawImageTile(canvas2, ImageCache.getScreenImage(5), 1, 0, 2, 1, 0, 120, 191, 3);
        }
        if (this.downTimer == 0) {
            ScreenRenderer.drawImageTile(canvas2, ImageCache.getScreenImage(6), 0, 0, 2, 1, 0, 120, 271, 3);
        }
        else {
            ScreenRenderer.drawImageTile(canvas2, ImageCache.getScreenImage(6), 1, 0, 2, 1, 0, 120, 273, 3);
        }
        // Passes selection as the tile index, so the drawn frame follows the highlighted entry.
        ScreenRenderer.drawImageTile(canvas2, ImageCache.getScreenImage(11), 0, this.selection, 1, 2, 0, 120, 231, 3);
    }

    public final Screen nextScene() {
        if (this.chosen == 0) {
            return new VolumeScreen();
        }
        if (this.chosen == 1) {
            return new LevelSelectScreen();
        }
        return new MainMenu(0);
    }
}
