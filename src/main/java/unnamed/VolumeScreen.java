/*
 * Lets the player page through story chapters and start the chosen one. storyStage holds the page
 * times 2, and reachedStage / 2 bounds how far down the pages go. update moves the page, and
 * confirm or back sets exitCode and ends the screen; nextScene then chooses the dialog or the
 * menu. render shows the current page with its neighbours above and below.
 */
package unnamed;

import game.ControlButtons;
import game.GameData;

public final class VolumeScreen extends Screen {

    /**
     * Frames, starting at 8, for which an arrow is drawn in its pressed frame after up or down.
     */
    private int upTimer;
    private int downTimer;

    public VolumeScreen() {
        GameData.setBannerValues(0, 3);
        // storyStage is kept even and steps by 2 per page. reachedStage 5 gives 4, which is page 2.
        // Pages run from 0 to reachedStage / 2.
        GameData.storyStage = GameData.reachedStage / 2 << 1;
    }

    public boolean loadStep(int step) {
        // Each step loads one group. Step 0 frees the previous images, and 9 also starts the main
        // track. Always returns false.
        switch (step) {
            case 0:
                ImageCache.releaseGameImages();
                break;
            case 9:
                ImageCache.loadScreenImages();
                Sounds.playTrack(Sounds.MUSIC_MAIN);
                break;
            case 2:
                ImageCache.loadRoleSprites();
                break;
            case 6:
                ImageCache.loadStageImages();
                break;
            case 8:
                ImageCache.loadNameImages();
                break;
            case 4:
                ImageCache.loadRoleImages();
                break;
        }
        return false;
    }

    /**
     * Back goes back to the menu; otherwise music stops before the dialog starts.
     */
    public Screen nextScene() {
        if (exitCode == 2) {
            return new MainMenu();
        }
        Sounds.stopMusic();
        return new TransitionScreen(new DialogScene());
    }

    public boolean update() {
        if (ControlButtons.pressedUp()) {
            upTimer = 8;
            // Up stops at page 0 and down stops at the last page.
            if (GameData.storyStage / 2 != 0) {
                GameData.storyStage -= 2;
            }
        } else if (ControlButtons.pressedDown()) {
            downTimer = 8;
            if (GameData.storyStage / 2 != GameData.reachedStage / 2) {
                GameData.storyStage += 2;
            }
        } else if (ControlButtons.pressedConfirm()) {
            // exitCode 1 leads to the dialog and 2 to the menu; any nonzero value makes update
            // return true.
            exitCode = 1;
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
        if (exitCode != 0) {
            return true;
        }
        return false;
    }

    @Override
    public void render(Graphics2 g2) {
        ScreenRenderer.drawImage(g2, ImageCache.getScreenImage(2), 0, 0, 0);
        GameData.drawHeader(g2);
        ScreenRenderer.drawImage(g2, ImageCache.getStageImage(0), 120, 20, 3);
        ScreenRenderer.drawBanner(g2, ImageCache.getStageImage(1), 120, 160, 3);
        // The current page's number goes in the middle banner.
        ScreenRenderer.drawChapterNumber(g2, ImageCache.getStageImage(4), GameData.storyStage / 2, 120, 160, 3);
        // The page above is drawn only when there is one, with its arrow pressed while upTimer
        // runs.
        if (GameData.storyStage / 2 != 0) {
            ScreenRenderer.drawBanner(g2, ImageCache.getStageImage(2), 120, 80, 3);
            ScreenRenderer.drawChapterNumber(g2, ImageCache.getStageImage(5), GameData.storyStage / 2 - 1, 120, 80, 3);
            if (upTimer > 0) {
                ScreenRenderer.drawImageTile(g2, ImageCache.getStageImage(3), 1, 0, 2, 1, 0, 120, 80 + 42, 3);
            } else {
                ScreenRenderer.drawImageTile(g2, ImageCache.getStageImage(3), 0, 0, 2, 1, 0, 120, 80 + 42, 3);
            }
        }
        // The page below is drawn only when the current page is not the last reachable one; with
        // reachedStage 5, page 2 shows no banner below.
        if (GameData.storyStage / 2 != GameData.reachedStage / 2) {
            ScreenRenderer.drawBanner(g2, ImageCache.getStageImage(2), 120, 160 + 80, 3);
            ScreenRenderer.drawChapterNumber(g2, ImageCache.getStageImage(5), GameData.storyStage / 2 + 1, 120, 240, 3);
            if (downTimer > 0) {
                ScreenRenderer.drawImageTile(g2, ImageCache.getStageImage(3), 1, 0, 2, 1, 3, 120, 198, 3);
            } else {
                ScreenRenderer.drawImageTile(g2, ImageCache.getStageImage(3), 0, 0, 2, 1, 3, 120, 198, 3);
            }
        }
    }
}
