/*
 * Plays rounds through the Play and RoundPlay helpers. Story and free rounds start from a cleared
 * save with tutorialSeen set, run in GameFlow state 1 until playOut ends them in state 4, then
 * step through the results screens and check the saved records. The other tests drive single
 * mechanics: two matches with the enemy held, a pair of different tiles, the aim timer of a fresh
 * batch, a throw onto a tile with its retry and leave choices, and the pause menu. Each start
 * clears the save, so records from an earlier test do not carry over.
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
import game.SaveData;

@RunWith(EmulatorRunner.class)
public class RoundTest {
    // Story: the chapter's dialogue, then the stage, as the chapter select starts it.
    static void startStory(int stage) throws Exception {
        // The save is cleared and written back with tutorialSeen set before the menu runs, so
        // record checks later start from an empty save.
        SaveData.clearSave();
        GameData.tutorialSeen = true;
        SaveData.save();
        Play.menu();
        GameData.storyStage = stage;
        Play.start(new TransitionScreen(new DialogScene()));
        Play.until(DialogScene.class, 20);
        // Each pass waits ten frames and then presses Fire, at most 200 times, until the dialogue
        // gives way to the stage.
        for (int i = 0; i < 200 && Play.screen() instanceof DialogScene; i++) {
            Play.frames(10);
            Play.press(Play.FIRE);
        }
        Play.until(StageScreen.class, 1);
        // State 1 is the one RoundPlay.playOut plays in.
        RoundPlay.untilState(1, 200);
    }

    private static void startFree(int difficulty) throws Exception {
        SaveData.clearSave();
        GameData.tutorialSeen = true;
        SaveData.save();
        Play.menu();
        GameData.freeDifficulty = difficulty;
        GameData.playerRole = 0;
        GameData.rivalRole = 1;
        // The free round starts from LevelResultScreen with player role 0 and rival role 1, as set
        // just above.
        Play.start(new TransitionScreen(new LevelResultScreen()));
        Play.until(LevelResultScreen.class, 20);
        RoundPlay.untilState(1, 200);
    }

    // Results: the rows, then the record table on a new record.
    private static void leaveResults() throws Exception {
        Play.frames(5);
        Play.press(Play.FIRE);
        // Fire on the result rows reaches state 5 within five frames; two more presses move on to
        // ComboResultScreen.
        RoundPlay.untilState(5, 5);
        Play.press(Play.FIRE);
        Play.press(Play.FIRE);
        Play.until(ComboResultScreen.class, 200);
    }

    @Test
    public void aStoryStageIsWonByClearingEveryBatch() throws Exception {
        startStory(0);
        int batches = Game.stats().remaining();
        // Stage 0 deals two batches.
        assertEquals(2, batches);
        RoundPlay.playOut(20000);
        assertEquals(4, RoundPlay.state());
        assertTrue(Game.stats().getScore() > 0);
        // Winning stage 0 raises reachedStage to 1, and after the results storyStage is 1 as well.
        assertEquals(1, GameData.reachedStage);
        leaveResults();
        assertTrue(SaveData.getStoryRecords()[0][0][1] > 0);
        assertEquals(1, GameData.storyStage);
        Play.press(Play.FIRE);
        Play.until(StageScreen.class, 5);
    }

    @Test
    public void aFreeRoundIsWonAndRecorded() throws Exception {
        startFree(0);
        RoundPlay.playOut(30000);
        assertEquals(4, RoundPlay.state());
        leaveResults();
        assertTrue(SaveData.getFreeRecords()[0][0][1] > 0);
        Play.press(Play.FIRE);
        Play.until(MainMenu.class, 20);
    }

    @Test
    public void matchesComboAndHitTheEnemy() throws Exception {
        startFree(1);
        RoundPlay.holdEnemy();
        PlayerState player = Game.stats();
        // targetAngleFor(360) serves as the enemy's HP reading; two matches and 120 frames must
        // lower it.
        int hp = player.targetAngleFor(360);
        RoundPlay.match(RoundPlay.pair());
        RoundPlay.match(RoundPlay.pair());
        // Two matches in a row give a combo of 2 and put points and energy above zero.
        assertEquals(2, player.getCombo());
        assertTrue(player.getPoints() > 0);
        assertTrue(player.scaleEnergy(100) > 0);
        Play.frames(120);
        assertTrue(player.targetAngleFor(360) < hp);
        // Emptying the HP knocks the enemy out.
        player.hit(40);
        player.hit(40);
        assertTrue(player.isCooldownActive());
    }

    @Test
    public void otherPairsDoNotVanish() throws Exception {
        startFree(2);
        RoundPlay.holdEnemy();
        Progress grid = Game.grid();
        Cell a = null, b = null;
        // Picks the first tile a and then the next tile b of another type, scanning columns 1 to 8
        // and rows 1 to 6; a type below 0 is an empty cell.
        for (int c = 1; c <= 8 && b == null; c++) {
            for (int r = 1; r <= 6 && b == null; r++) {
                Cell cell = grid.cellAt(c, r);
                if (cell.getType() >= 0 && a == null) {
                    a = cell;
                } else if (a != null && cell.getType() >= 0 && cell.getType() != a.getType()) {
                    b = cell;
                }
            }
        }
        RoundPlay.match(new Cell[] {a, b});
        // Fire on tiles of different types leaves both in place and the combo at 0.
        assertTrue(a.getType() >= 0 && b.getType() >= 0);
        assertEquals(0, Game.stats().getCombo());
    }

    @Test
    public void aNewBatchTimesTheFirstThrowByItsTiles() throws Exception {
        startStory(0);
        // as the batch's last match leaves the grid
        for (int c = 1; c <= 8; c++) {
            for (int r = 1; r <= 6; r++) {
                // Setting every cell to -1 empties all 48 cells before pickTier and begin start
                // the next batch.
                Game.grid().cellAt(c, r).setType(-1);
            }
        }
        Game.stats().pickTier();
        ((GameFlow) Play.screen()).scene.begin();
        Board enemy = Game.opponent();
        // The aim timer is read by reflection once the board reaches state 8, at most 400 frames
        // later.
        for (int i = 0; i < 400 && enemy.getBoardState() != 8; i++) {
            Play.frames(1);
        }
        // 12 tiles dealt: tier 3
        assertEquals(GameData.spawnIntervals[3] * 10, RoundPlay.field(enemy, "aimTimer"));
    }

    @Test
    public void aTileThrownOntoATileLosesThenRetryOrLeave() throws Exception {
        startStory(2);
        Board enemy = Game.opponent();
        for (int i = 0; i < 400 && !enemy.isAiming(); i++) {
            Play.frames(1);
        }
        Cell target = Game.grid().cellAt(enemy.getCursorCol(), enemy.getCursorRow());
        // If the enemy aims at an empty cell, a type 0 tile is put there so the throw lands on a
        // tile.
        if (target.getType() < 0) {
            target.setType(0);
        }
        // After the throw the flow reaches state 7 with the enemy finished, then state 8, where
        // SOFT1 retries and SOFT2 leaves.
        RoundPlay.untilState(7, 600);
        assertTrue(enemy.isFinished());
        RoundPlay.untilState(8, 100);
        Play.frames(60);
        Play.press(Play.SOFT1);
        RoundPlay.untilState(1, 300);
        assertFalse(Game.opponent().isFinished());
        // A very large elapsed time sends the flow to state 16 within two frames and from there
        // back to state 8.
        Settings.setElapsedSeconds(100000);
        RoundPlay.untilState(16, 2);
        RoundPlay.untilState(8, 100);
        Play.frames(60);
        Play.press(Play.SOFT2);
        Play.until(MainMenu.class, 20);
    }

    @Test
    public void pauseMenuVolumeHelpRetryAndTitle() throws Exception {
        startStory(1);
        Play.frames(90);
        Play.press(Play.SOFT2);
        assertEquals(2, RoundPlay.state());
        int level = GameData.soundLevel;
        Play.press(Play.RIGHT);
        // RIGHT raises soundLevel by one, wrapping from 3 back to 0.
        assertEquals((level + 1) % 4, GameData.soundLevel);
        Play.press(Play.DOWN);
        Play.press(Play.FIRE);
        assertEquals(3, RoundPlay.state());
        Play.press(Play.SOFT2);
        Play.press(Play.DOWN);
        Play.press(Play.DOWN);
        // Down twice, Fire, then LEFT and Fire restart the round, so Game.stats() returns a new
        // object.
        Play.press(Play.FIRE);
        Play.press(Play.LEFT);
        PlayerState before = Game.stats();
        Play.press(Play.FIRE);
        assertTrue(Game.stats() != before);
        RoundPlay.untilState(1, 200);
        Play.frames(90);
        Play.press(Play.SOFT2);
        // UP, Fire, LEFT and Fire from the reopened pause menu end at MainMenu.
        Play.press(Play.UP);
        Play.press(Play.FIRE);
        Play.press(Play.LEFT);
        Play.press(Play.FIRE);
        Play.until(MainMenu.class, 20);
    }
}
