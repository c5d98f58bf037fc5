package unnamed;

import game.ControlButtons;
import game.GameData;
import game.SaveData;

// Combo records screen.
public final class ComboResultScreen extends CreditsScreen {

    public ComboResultScreen() {
        reset();
    }

    @Override
    public void reset() {
        ImageCache.reloadScreenImages();
        GameData.setBannerValues(0, -1);
    }

    @Override
    public void handleInput() {
        if (ControlButtons.pressedConfirm()) {
            exitCode = 1;
        }
    }

    @Override
    public boolean update() {
        // Input is read before the shared cycle advances. The screen ends on the first confirm
        // key.
        handleInput();
        GameData.advanceCycle();
        if (exitCode == 1) {
            return true;
        }
        return false;
    }

    @Override
    public Screen nextScene() {
        // Images are released before the next screen is built, so that screen loads its own.
        ImageCache.releaseScreenImages();
        // Mode 0 goes straight to the stage when stagePart is 0, otherwise through the volume
        // screen. Mode 1 returns to the main menu.
        if (GameData.gameMode == 0) {
            if (GameData.stagePart == 0) {
                return new StageScreen();
            }
            return new TransitionScreen(new VolumeScreen());
        }
        return new TransitionScreen(new MainMenu());
    }

    @Override
    public void render(Graphics2 g2) {
        ScreenRenderer.drawImage(g2, ImageCache.getScreenImage(2), 0, 0, 0);
        GameData.drawHeader(g2);
        ScreenRenderer.drawImage(g2, ImageCache.getMenuImage(4), 120, 172, 3);
        ScreenRenderer.drawImage(g2, ImageCache.getScreenImage(8), 120, 50, 3);
        ScreenRenderer.drawImageTile(g2, ImageCache.getMenuImage(7), 0, GameData.gameMode, 1, 2, 0, 120, 108, 3);
        if (GameData.gameMode == 0) {
            // In mode 0, recordRow picks one of 6 rows by recordRow / 2 and one of 2 by recordRow %
            // 2, so it spans 0 to 11. Mode 1 uses 3 rows, 0 to 2.
            ScreenRenderer.drawImageTile(g2, ImageCache.getMenuImage(8), 0, GameData.recordRow / 2, 1, 6, 0, 129, 131, 10);
            ScreenRenderer.drawImageTile(g2, ImageCache.getMenuImage(10), 0, GameData.recordRow % 2, 1, 2, 0, 131, 131, 6);
        } else {
            ScreenRenderer.drawImageTile(g2, ImageCache.getMenuImage(9), 0, GameData.recordRow, 1, 3, 0, 120, 131, 3);
        }
        for (int i = 0; i < 5; i++) {
            // The selected rank is hidden in every other 400 ms period, so it blinks; other ranks
            // always show. Records are indexed [recordRow][rank][0 combo count, 1 score].
            if (GameData.recordRank != i || System.currentTimeMillis() / 400L % 2L == 0L) {
                ScreenRenderer.drawImageTile(g2, ImageCache.getScreenImage(13), 0, i, 1, 5, 0, 26, 156 + i * 20, 20);
                if (GameData.gameMode == 0) {
                    ScreenRenderer.drawFontText(g2, ImageCache.getFont(), SaveData.getStoryRecords()[GameData.recordRow][i][0] + "连击", 26 + 120, 156 + i * 20, 24);
                    ScreenRenderer.drawFontText(g2, ImageCache.getFont(), String.valueOf(SaveData.getStoryRecords()[GameData.recordRow][i][1]), 120 + 96, 156 + i * 20, 24);
                } else {
                    ScreenRenderer.drawFontText(g2, ImageCache.getFont(), SaveData.getFreeRecords()[GameData.recordRow][i][0] + "连击", 120 + 26, 156 + i * 20, 24);
                    ScreenRenderer.drawFontText(g2, ImageCache.getFont(), String.valueOf(SaveData.getFreeRecords()[GameData.recordRow][i][1]), 120 + 96, 156 + i * 20, 24);
                }
            }
        }
        ScreenRenderer.drawImage(g2, ImageCache.getScreenImage(9), 120 - 46, 156 - 2, 3);
    }
}
