/*
 * Hosts the tutorial level as a screen. The constructor loads tutorial images and creates the
 * level, and loadStep loads the rest of the images in numbered steps. Each update sends confirm
 * presses to the level's advancePhase and runs updateLevel. A back press instead opens a
 * confirmation prompt, and the level does not update while the prompt is open. render draws the
 * backgrounds, then the level layers, then the prompt. nextScene releases the tutorial images,
 * saves, and picks the next screen from gameMode.
 */
package unnamed;

import game.ControlButtons;
import game.GameData;
import game.SaveData;

public final class TutorialScreen extends Screen {
    private LevelScene level;
    private TitleScreen dialog;
    private boolean introShown;

    public TutorialScreen() {
        Settings.reset();
        Settings.setLimit(600);
        ImageCache.loadTutorialImages();
        ImageCache.loadBones();
        this.level = new LevelScene();
    }

    /**
     * Loads resources in numbered steps. Step 10 also reloads the level's images once the game
     * images exist. It always returns false.
     */
    public final boolean loadStep(int step) {
        switch (step) {
            case 0:
                ImageCache.releasePortraitAnimations();
                break;
            case 2:
                ImageCache.loadItemImages();
                break;
            case 4:
                ImageCache.loadEffectAnimations();
                break;
            case 5:
                ImageCache.loadEffectImages();
                break;
            case 6:
                ImageCache.loadAmbientImages();
                break;
            case 7:
                ImageCache.loadRivalAnimation();
                break;
            case 9:
                ImageCache.loadNumberImages();
                break;
            case 10:
                ImageCache.loadGameImages();
                this.level.reloadImages();
        }
        return false;
    }

    public final boolean update() {
        boolean result = false;
        // Music is started on the first update only, so later updates do not restart it.
        if (!this.introShown) {
            this.introShown = true;
            Sounds.playTrack(Sounds.MUSIC_GAME);
        }
        // While a prompt exists the level is frozen, and only the prompt receives input.
        if (this.dialog == null) {
            if (ControlButtons.pressedConfirm()) {
                this.level.advancePhase();
            } else if (ControlButtons.pressedBack()) {
                this.dialog = new TitleScreen("\u786e\u5b9a\u9000\u51fa\u6559\u7a0b\uff1f");
            }
            // This becomes true once the level reaches phase 14.
            result = this.level.updateLevel();
        } else {
            this.dialog.handleInput();
        }
        // Any active prompt is closed this frame. If it was confirmed, exitCode 2 ends the screen.
        if (this.dialog != null && this.dialog.isActive()) {
            if (this.dialog.isDone()) {
                exitCode = 2;
            }
            this.dialog = null;
        }
        // A confirmed exit ends the screen regardless of the level's own result.
        if (exitCode == 2) {
            return true;
        }
        return result;
    }

    public final void render(Graphics2 graphics) {
        ScreenRenderer.drawImage(graphics, ImageCache.getGameImage(1), 0, 0, 20);
        ScreenRenderer.drawImage(graphics, ImageCache.getAmbientImage(GameData.background), 0, 46, 20);
        ScreenRenderer.drawImage(graphics, ImageCache.getGameImage(2), 0, 320, 36);
        this.level.drawStatus(graphics);
        this.level.drawEnemy(graphics);
        ScreenRenderer.drawImage(graphics, ImageCache.getGameImage(20), 32, 21, 3);
        GameData.drawHeader(graphics);
        this.level.render(graphics);
        if (this.dialog != null) {
            this.dialog.render(graphics);
        }
    }

    /**
     * Runs when the tutorial ends. It saves the tutorial-seen flag before leaving; story mode
     * (gameMode 0) goes to StageScreen, free mode to its round.
     */
    public final Screen nextScene() {
        // The tutorial-seen flag is set before SaveData.save so that the save includes it.
        ImageCache.releaseTutorialImages();
        GameData.tutorialSeen = true;
        SaveData.save();
        Sounds.stopMusic();
        if (GameData.gameMode == 0) {
            return new StageScreen();
        }
        return new LevelResultScreen();
    }
}
