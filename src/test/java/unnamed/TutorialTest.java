/*
 * Runs the tutorial from a cleared save, reading the phase of the LevelScene inside the
 * TutorialScreen by reflection, and checks that its phases all appear, that it is saved as seen,
 * and that Back asks before leaving.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;

import game.EmulatorRunner;
import game.GameData;
import game.SaveData;

@RunWith(EmulatorRunner.class)
public class TutorialTest {
    private static int phase() throws Exception {
        Field level = TutorialScreen.class.getDeclaredField("level");
        level.setAccessible(true);
        Field phase = LevelScene.class.getDeclaredField("phase");
        phase.setAccessible(true);
        // The level field is read from the current screen first, then phase from that level.
        return phase.getInt(level.get(Play.screen()));
    }

    private static void startTutorial() throws Exception {
        SaveData.clearSave();
        Play.menu();
        GameData.gameMode = 0;
        Play.start(new TransitionScreen(new TutorialScreen()));
        Play.until(TutorialScreen.class, 20);
    }

    @Test
    public void theTutorialRunsThroughEveryPhaseAndIsNotShownAgain() throws Exception {
        startTutorial();
        int seen = 0;
        for (int i = 0; i < 8000 && Play.screen() instanceof TutorialScreen; i++) {
            // Each phase sets its own bit, so 0x3FFF means phases 0 to 13 were all seen; every
            // 20th pass presses Fire instead of running a frame, for at most 8000 passes.
            seen |= 1 << phase();
            if (i % 20 == 19) {
                Play.press(Play.FIRE);
            } else {
                Play.frames(1);
            }
        }
        assertEquals(0x3FFF, seen);
        assertTrue(Play.screen() instanceof StageScreen);
        // Clearing the flag and loading the save shows tutorialSeen was written to the save, not
        // only set in memory.
        GameData.tutorialSeen = false;
        SaveData.load();
        assertTrue(GameData.tutorialSeen);
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        startTutorial();
        // SOFT2 then Fire stays in the tutorial; SOFT2, LEFT and Fire leave it for StageScreen.
        Play.press(Play.SOFT2);
        Play.press(Play.FIRE);
        assertTrue(Play.screen() instanceof TutorialScreen);
        Play.press(Play.SOFT2);
        Play.press(Play.LEFT);
        Play.press(Play.FIRE);
        Play.until(StageScreen.class, 2);
    }
}
