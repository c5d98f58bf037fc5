package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import game.EmulatorRunner;
import game.Game;
import game.GameData;

@RunWith(EmulatorRunner.class)
public class RoundTest {
    private static void startStory(int stage) throws Exception {
        Play.menu();
        GameData.showHelp = true;
        GameData.hintsUsed = stage;
        Play.start(new TransitionScreen(new DialogScene()));
        Play.until(DialogScene.class, 20);
        for (int i = 0; i < 200 && Play.screen() instanceof DialogScene; i++) {
            Play.frames(10);
            Play.press(Play.FIRE);
        }
        Play.until(StageScreen.class, 1);
    }

    @Test
    public void aStoryStageIsWonByClearingEveryBatch() throws Exception {
        startStory(0);
        RoundPlay.untilState(1, 200);
        RoundPlay.playOut(20000);
        assertEquals(4, RoundPlay.state());
    }
}
