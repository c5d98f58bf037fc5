package unnamed;

import game.Game;
import game.GameData;
import game.SaveData;

public final class LevelResultScreen extends GameFlow {
    public LevelResultScreen() {
        // This marks the tutorial as done, so a later exit from the tutorial goes to the stage
        // screen path only when the count is still zero.
        GameData.gameMode = 1;
    }

    public final void initScene() {
        this.scene = new PlayScene();
        GameData.background = GameData.freeBackgrounds[GameData.freeDifficulty];
        ImageCache.loadBonesFor(GameData.freeBoneSets[GameData.freeDifficulty]);
    }

    public final void requestExit() {
        // The next mode depends on whether the result was submitted; the data is saved in both
        // cases.
        if (SaveData.submitResult(GameData.gameMode, GameData.freeDifficulty, Game.stats().getBestCombo(), this.totalScore)) {
            this.nextMode = 4;
        } else {
            this.nextMode = 1;
        }
        SaveData.save();
    }
}
