/*
 * Shows a two-row settings screen. Row 0 changes the sound level with left and right, and row 1
 * clears the save after a yes/no dialog. While the dialog is open, input goes only to it; once it
 * closes, update either clears the save or not and drops it. Back sets exitCode 2, which ends the
 * screen, and nextScene returns MainMenu(2), which puts the menu cursor on entry 2, the entry that
 * opens this screen.
 */
package unnamed;

import game.ControlButtons;
import game.GameData;
import game.SaveData;

public final class SaveSlotScreen extends Screen {
    /**
     * Selected row, 0 or 1; up and down wrap at both ends.
     */
    private int cursor;
    private int chosenOption;
    private int leftFlash;
    private int rightFlash;
    /**
     * Non-null while the delete confirmation is open; update then forwards input to it instead of
     * reading the menu keys.
     */
    private TitleScreen dialog;

    public SaveSlotScreen() {
        GameData.setBannerValues(0, 3);
    }

    @Override
    public final boolean loadStep(int step) {
        return true;
    }

    @Override
    public final boolean update() {
        if (dialog == null) {
            if (ControlButtons.pressedLeft()) {
                if (cursor == 0) {
                    leftFlash = 8;
                    // The level cycles 3, 2, 1, 0 and wraps; its value indexes soundLevelNames and sets
                    // the sound level.
                    if (--GameData.soundLevel == -1) {
                        GameData.soundLevel = 3;
                    }
                    Sounds.setSoundMode(GameData.soundLevel);
                }
            } else if (ControlButtons.pressedRight()) {
                if (cursor == 0) {
                    rightFlash = 8;
                    // Upward it wraps 3 to 0, keeping soundLevel within 0 to 3.
                    if (++GameData.soundLevel == 4) {
                        GameData.soundLevel = 0;
                    }
                    Sounds.setSoundMode(GameData.soundLevel);
                }
            } else if (ControlButtons.pressedUp()) {
                cursor--;
                if (cursor < 0) {
                    cursor = 1;
                }
            } else if (ControlButtons.pressedDown()) {
                cursor++;
                if (cursor >= 2) {
                    cursor = 0;
                }
            } else if (ControlButtons.pressedConfirm()) {
                // Only option 1 acts on confirm, by asking before the save is cleared; option 0 is
                // changed with the left and right keys.
                chosenOption = cursor;
                if (chosenOption == 1) {
                    dialog = new TitleScreen("\u5220\u9664\u5b58\u6863\uff1f");
                }
            } else if (ControlButtons.pressedBack()) {
                exitCode = 2;
            }
        } else {
            dialog.handleInput();
        }
        // The dialog is dropped on the frame it reports isActive; only if isDone also holds is the
        // save cleared.
        if (dialog != null && dialog.isActive()) {
            if (dialog.isDone()) {
                SaveData.clearSave();
            }
            dialog = null;
        }
        if (leftFlash > 0) {
            leftFlash--;
        }
        if (rightFlash > 0) {
            rightFlash--;
        }
        // Advances every frame, even while the dialog is open.
        GameData.advanceCycle();
        if (exitCode == 2) {
            return true;
        }
        return false;
    }

    @Override
    public final Screen nextScene() {
        return new MainMenu(2);
    }

    @Override
    public final void render(Graphics2 canvas) {
        ScreenRenderer.drawImage(canvas, ImageCache.getScreenImage(1), 0, 0, 0);
        GameData.drawHeader(canvas);
        ScreenRenderer.drawImage(canvas, ImageCache.getMenuImage(3), 120, 160, 3);
        ScreenRenderer.drawImage(canvas, ImageCache.getScreenImage(7), 120, 62, 3);
        // Draws row 2 of the seven-row strip that MainMenu indexes by its cursor, the row for the
        // entry that leads here.
        ScreenRenderer.drawImageTile(canvas, ImageCache.getScreenImage(10), 0, 2, 1, 7, 0, 120, 58, 3);
        // Rows sit at y 140 and 180 (140 + i * 40). The selected row takes the first color, and
        // row 0 also shows the current sound level name at x 150.
        for (int i = 0; i < GameData.optionNames.length; i++) {
            if (i == cursor) {
                ScreenRenderer.drawColoredText(canvas, 16711680, GameData.optionNames[i], 45, 140 + i * 40, 6);
            } else {
                ScreenRenderer.drawColoredText(canvas, 9993034, GameData.optionNames[i], 45, 140 + i * 40, 6);
            }
            if (i == 0) {
                ScreenRenderer.drawColoredText(canvas, 9993034, GameData.soundLevelNames[GameData.soundLevel], 150, 140 + i * 40, 3);
            }
        }
        // The arrows at x 120 and, mirrored, at 180 flank the sound level value; image 11 shows
        // for 8 frames after a press.
        if (leftFlash > 0) {
            ScreenRenderer.drawImage(canvas, ImageCache.getMenuImage(11), 120, 140, 3);
        } else {
            ScreenRenderer.drawImage(canvas, ImageCache.getMenuImage(12), 120, 140, 3);
        }
        if (rightFlash > 0) {
            ScreenRenderer.drawImageMirrored(canvas, ImageCache.getMenuImage(11), 180, 140, 3);
        } else {
            ScreenRenderer.drawImageMirrored(canvas, ImageCache.getMenuImage(12), 180, 140, 3);
        }
        if (dialog != null) {
            dialog.render(canvas);
        }
    }
}
