package unnamed;

import game.ControlButtons;
import game.GameData;

/**
 * Menu with six entries, indexes 0 to 5, plus a seventh at index 6 that only exists when
 * GameData.hasSuspendedGame was set at construction.
 */
public final class MainMenu extends Screen {
    private int cursor;
    private int chosenOption;
    private int leftFlash;
    private int rightFlash;
    private int extraItems;
    private boolean finished;
    private TitleScreen dialog;

    public MainMenu() {
        init();
    }

    public MainMenu(int cursor) {
        init();
        this.cursor = cursor;
    }

    /**
     * Both constructors run this first. A suspended game adds the resume entry and puts the
     * cursor on it; MainMenu(int) then sets the cursor it was given.
     */
    private void init() {
        cursor = 0;
        chosenOption = -1;
        exitCode = 0;
        GameData.setBannerValues(0, 5);
        if (GameData.hasSuspendedGame) {
            extraItems = 1;
            cursor = 6;
        }
    }

    @Override
    public final boolean loadStep(int step) {
        // Even step numbers load one image group each, and step 9 loads screen images and
        // starts music; every step returns false.
        switch (step) {
            case 0:
                ImageCache.releaseGameImages();
                break;

            case 2:
                ImageCache.loadRoleSprites();
                break;

            case 4:
                ImageCache.loadRoleImages();
                break;

            case 6:
                ImageCache.loadStageImages();
                break;

            case 8:
                ImageCache.loadNameImages();
                break;

            case 9:
                ImageCache.loadScreenImages();
                Sounds.playTrack(Sounds.MUSIC_MAIN);
                break;
        }
        return false;
    }

    @Override
    public final boolean update() {
        if (dialog == null) {
            if (ControlButtons.pressedUp()) {
                leftFlash = 8;
                cursor--;
                // Wraps left past 0 to the last entry, which is 5 normally or 6 when the resume
                // entry exists.
                if (cursor == -1) {
                    cursor = 5 + extraItems;
                }
            } else if (ControlButtons.pressedDown()) {
                rightFlash = 8;
                cursor++;
                // Wraps right past the last entry back to 0; the bound moves with extraItems the
                // same way.
                if (cursor == 6 + extraItems) {
                    cursor = 0;
                }
            } else if (ControlButtons.pressedConfirm()) {
                // Entry 1 never becomes chosenOption directly; it opens a confirmation dialog
                // instead.
                if (cursor == 1) {
                    exitCode = 0;
                    dialog = new TitleScreen("\u9000\u51fa\u6e38\u620f\u5e76|\u8bbf\u95ee\u7f51\u7edc?");
                } else {
                    chosenOption = cursor;
                }
            } else if (ControlButtons.pressedBack()) {
                // exitCode 2 marks the dialog as the quit confirmation, so a confirmed answer
                // below finishes without setting openPortal.
                exitCode = 2;
                dialog = new TitleScreen("\u9000\u51fa\u6e38\u620f\uff1f");
            }
        } else {
            dialog.handleInput();
        }
        // An active dialog is dropped after one check whether or not it was confirmed, so a
        // declined dialog simply closes.
        if (dialog != null && dialog.isActive()) {
            if (dialog.isDone()) {
                if (exitCode == 2) {
                    finished = true;
                } else {
                    GameData.openPortal = true;
                    chosenOption = cursor;
                    finished = true;
                }
            }
            dialog = null;
        }
        GameData.advanceCycle();
        if (leftFlash > 0) {
            leftFlash--;
        }
        if (rightFlash > 0) {
            rightFlash--;
        }
        // Stays on this screen while nothing valid is chosen; entry 1 is excluded because only the
        // dialog path may finish it.
        if ((chosenOption < 0 || chosenOption >= 6 + extraItems || chosenOption == 1) && !finished) {
            return false;
        }
        return true;
    }

    @Override
    public final void render(Graphics2 canvas) {
        ScreenRenderer.drawImage(canvas, ImageCache.getScreenImage(0), 0, 0, 0);
        ScreenRenderer.drawImage(canvas, ImageCache.getScreenImage(3), 120, 232, 3);
        GameData.drawHeader(canvas);
        if (leftFlash == 0) {
            ScreenRenderer.drawImageTile(canvas, ImageCache.getScreenImage(5), 0, 0, 2, 1, 0, 120, 194, 3);
        } else {
            ScreenRenderer.drawImageTile(canvas, ImageCache.getScreenImage(5), 1, 0, 2, 1, 0, 120, 191, 3);
        }
        if (rightFlash == 0) {
            ScreenRenderer.drawImageTile(canvas, ImageCache.getScreenImage(6), 0, 0, 2, 1, 0, 120, 271, 3);
        } else {
            ScreenRenderer.drawImageTile(canvas, ImageCache.getScreenImage(6), 1, 0, 2, 1, 0, 120, 273, 3);
        }
        ScreenRenderer.drawImageTile(canvas, ImageCache.getScreenImage(10), 0, cursor, 1, 7, 0, 120, 231, 3);
        if (dialog != null) {
            dialog.render(canvas);
        }
    }

    @Override
    public final Screen nextScene() {
        // A finished menu either quits (exitCode 2) or returns null, so a confirmed entry 1 ends
        // here rather than in the switch.
        if (finished) {
            if (exitCode == 2) {
                Sounds.stopMusic();
                return new ExitScreen();
            }
            return null;
        }
        switch (chosenOption) {
            case 0:
                GameData.resumeSuspended = false;
                return new NewGameScreen();

            case 4:
                return new RulesScreen();

            case 2:
                return new SaveSlotScreen();

            case 5:
                return new HelpScreen();

            case 3:
                return new CreditsScreen();

            case 6:
                GameData.resumeSuspended = true;
                Sounds.stopMusic();
                // A suspended story round feeds the stored stage to storyStage and a stage starts;
                // otherwise it feeds freeDifficulty and the result screen follows.
                if (GameData.suspendedMode == 0) {
                    GameData.gameMode = 0;
                    GameData.storyStage = GameData.suspendedStage;
                    GameData.playerRole = GameData.suspendedPlayerRole;
                    GameData.rivalRole = GameData.suspendedRivalRole;
                    return new TransitionScreen(new StageScreen());
                }
                GameData.gameMode = 1;
                GameData.freeDifficulty = GameData.suspendedStage;
                GameData.playerRole = GameData.suspendedPlayerRole;
                GameData.rivalRole = GameData.suspendedRivalRole;
                return new TransitionScreen(new LevelResultScreen());

        }
        return null;
    }
}
