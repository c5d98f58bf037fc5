package unnamed;

import game.Game;
import game.GameData;
import game.SaveData;

public final class LevelResultScreen extends GameFlow {
    public LevelResultScreen() {
        // Free mode: a later exit from the tutorial goes to the stage screen only in story mode
        // (gameMode 0).
        GameData.gameMode = 1;
    }

    public final void initScene() {
        this.scene = new PlayScene();
        GameData.background = GameData.freeBackgrounds[GameData.freeDifficulty];
        ImageCache.loadBonesFor(GameData.freeBoneSets[GameData.freeDifficulty]);
    }

    public final void requestExit() {
        // The next mode depends on whether the score made the records; the data is saved in both
        // cases.
        if (SaveData.submitResult(GameData.gameMode, GameData.freeDifficulty, Game.stats().getBestCombo(), this.totalScore)) {
            this.nextMode = 4;
        } else {
            this.nextMode = 1;
        }
        SaveData.save();
    }
}
