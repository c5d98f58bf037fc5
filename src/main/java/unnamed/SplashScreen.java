/*
 * Plays a two-part opening: the first panel animates until it finishes, then the second panel
 * keeps advancing until confirm sets exitCode 1. loadStep spreads the loading over step numbers
 * (image groups on even steps up to 8, screen images on 9, music and rebinding on 10) and always
 * returns false. nextScene frees the opening animation and hands over to MainMenu.
 */
package unnamed;

import game.ControlButtons;

public final class SplashScreen extends Screen {
    private AnimatedSprite firstPanel;
    private AnimatedSprite secondPanel;

    public SplashScreen() {
        // Both sprites are built before loadStep 0 has loaded the opening animation, so they get
        // the loaded one later by the rebinding in step 10.
        firstPanel = new AnimatedSprite(0, 0, ImageCache.getOpeningAnimation(), 0);
        firstPanel.setPosition(0, 0);
        firstPanel.setSpeed(0);
        secondPanel = new AnimatedSprite(0, 1, ImageCache.getOpeningAnimation(), 2);
        secondPanel.setPosition(0, 0);
        secondPanel.setSpeed(0);
    }

    @Override
    public final boolean loadStep(int step) {
        switch (step) {
            case 0:
                ImageCache.loadOpeningAnimation();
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
                break;

            // Step 10 runs after all loads, so both sprites are rebound to the opening
            // animation only once it is loaded.
            case 10:
                Sounds.playTrack(Sounds.MUSIC_MAIN);
                firstPanel.applyTo(ImageCache.getOpeningAnimation());
                secondPanel.applyTo(ImageCache.getOpeningAnimation());
                break;
        }
        return false;
    }

    @Override
    public final boolean update() {
        // Confirm counts only once the first panel has finished, so the first part can't be
        // skipped. The check runs before advance, so a press on the frame the panel finishes is
        // not counted.
        if (firstPanel.isFinished() && ControlButtons.pressedConfirm()) {
            exitCode = 1;
        }
        if (!firstPanel.isFinished()) {
            firstPanel.advance();
        } else {
            secondPanel.advance();
        }
        if (exitCode == 1) {
            return true;
        }
        return false;
    }

    @Override
    public final void render(Graphics2 canvas) {
        // Draws whichever panel update is advancing.
        if (!firstPanel.isFinished()) {
            ScreenRenderer.renderWidgetFull(canvas, firstPanel, ImageCache.getOpeningAnimation());
            return;
        }
        ScreenRenderer.renderWidgetFull(canvas, secondPanel, ImageCache.getOpeningAnimation());
    }

    @Override
    public final Screen nextScene() {
        // The opening animation is freed here, as the splash hands over to MainMenu.
        ImageCache.releaseOpeningAnimation();
        return new MainMenu();
    }
}
