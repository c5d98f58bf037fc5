/*
 * Tests suspending a story round from the pause menu and resuming it from the main menu. round()
 * turns the grid and the player's and enemy's values into one string, so a resume is checked by
 * comparing two such strings. A restart is made by clearing hasSuspendedGame and running Play.menu
 * again, which reads the suspend back from the save; Fire in the menu then continues it. The tests
 * also check that the flag is gone after one continue or after a new game with gameMode 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import game.EmulatorRunner;
import game.Game;
import game.GameData;

@RunWith(EmulatorRunner.class)
public class SuspendTest {
    /**
     * Cells go row by row, 8 columns in each of 6 rows, then score, energy scaled to 100, combo,
     * stage, elapsed seconds and the enemy's values; cursor column and row are joined with no
     * space, so column 3, row 2 gives "32".
     */
    private static String round() {
        StringBuffer s = new StringBuffer();
        for (int r = 1; r <= 6; r++) {
            for (int c = 1; c <= 8; c++) {
                s.append(Game.grid().cellAt(c, r).getType()).append(' ');
            }
        }
        PlayerState p = Game.stats();
        Board b = Game.opponent();
        return s.append(p.getScore()).append(' ').append(p.scaleEnergy(100)).append(' ').append(p.getCombo()).append(' ')
                .append(p.getStage()).append(' ').append(Settings.getElapsedSeconds()).append(' ').append(b.getNextCount()).append(' ')
                .append(b.getBoardState()).append(' ').append(b.getCursorCol()).append(b.getCursorRow()).append(' ').append(b.getHeldType()).toString();
    }

    private static void suspend() throws Exception {
        // SOFT2 opens the pause menu, and the entry two down from where it opens leads straight to
        // MainMenu.
        Play.press(Play.SOFT2);
        Play.press(Play.DOWN);
        Play.press(Play.DOWN);
        Play.press(Play.FIRE);
        Play.until(MainMenu.class, 20);
    }

    @Test
    public void aSuspendedRoundComesBackAfterARestart() throws Exception {
        RoundTest.startStory(3);
        RoundPlay.holdEnemy();
        RoundPlay.match(RoundPlay.pair());
        RoundPlay.match(RoundPlay.pair());
        Play.frames(40);
        // Elapsed time is set to 65 before the snapshot so the restored clock is compared too.
        Settings.setElapsedSeconds(65);
        String before = round();
        suspend();
        assertTrue(GameData.hasSuspendedGame);
        // A restart reads the suspend back; the menu offers it as entry 6.
        GameData.hasSuspendedGame = false;
        Play.menu();
        Play.press(Play.FIRE);
        Play.until(StageScreen.class, 20);
        assertEquals(before, round());
        assertEquals(3, GameData.storyStage);
        // Continuing uses up the flag.
        assertFalse(GameData.hasSuspendedGame);
        RoundPlay.untilState(1, 200);
        Play.frames(60);
        // Continued once: the suspend is used up.
        Play.menu();
        assertFalse(GameData.hasSuspendedGame);
    }

    @Test
    public void aTileInTheAirIsThrownAgainAfterTheResume() throws Exception {
        RoundTest.startStory(0);
        // Frames run until the grid reports busy, with a tile in the air.
        for (int i = 0; i < 3000 && !Game.grid().isBusy(); i++) {
            Play.frames(1);
        }
        int type = Game.grid().getFallType();
        int[] counts = Game.grid().countTypes(Board.KINDS);
        // The tile in the air counts as one more throw to come; after the resume the enemy holds
        // it again and the grid has one fewer tile of its type than counted here.
        int throwsLeft = Game.opponent().getNextCount() + 1;
        suspend();
        GameData.hasSuspendedGame = false;
        Play.menu();
        Play.press(Play.FIRE);
        Play.until(StageScreen.class, 20);
        assertEquals(type, Game.opponent().getHeldType());
        assertEquals(throwsLeft, Game.opponent().getNextCount());
        counts[type]--;
        assertEquals(java.util.Arrays.toString(counts), java.util.Arrays.toString(Game.grid().countTypes(Board.KINDS)));
        RoundPlay.untilState(1, 200);
        RoundPlay.playOut(20000);
        assertEquals(4, RoundPlay.state());
    }

    @Test
    public void aNewGameDiscardsTheSuspend() throws Exception {
        RoundTest.startStory(0);
        Play.frames(100);
        suspend();
        Play.menu();
        // The suspend survives a menu restart until a new game with gameMode 1 and resumeSuspended
        // false starts.
        assertTrue(GameData.hasSuspendedGame);
        GameData.resumeSuspended = false;
        GameData.gameMode = 1;
        Play.start(new TransitionScreen(new LevelResultScreen()));
        Play.until(LevelResultScreen.class, 20);
        Play.menu();
        assertFalse(GameData.hasSuspendedGame);
    }

    @Test
    public void theFinalStageLeadsToTheEndingAndTheCredits() throws Exception {
        RoundTest.startStory(9);
        RoundPlay.playOut(100000);
        assertEquals(4, RoundPlay.state());
        Play.frames(5);
        Play.press(Play.FIRE);
        Play.press(Play.FIRE);
        Play.press(Play.FIRE);
        RoundPlay.untilState(14, 200);
        // State 14 gets a Fire every 30 frames until it gives way to state 18; after 400 more
        // frames SOFT2 leads to ComboResultScreen.
        for (int i = 0; i < 100 && RoundPlay.state() == 14; i++) {
            Play.frames(30);
            Play.press(Play.FIRE);
        }
        assertEquals(18, RoundPlay.state());
        Play.frames(400);
        Play.press(Play.SOFT2);
        Play.until(ComboResultScreen.class, 5);
    }
}
