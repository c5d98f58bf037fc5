/*
 * Tests save data through the emulator runner: settings and progress surviving a save and load,
 * how a score takes its place in a record table, and character unlocks by stage and score.
 * GameData and SaveData are static and can carry values between tests, so each test starts with
 * clearSave.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The runner loads this class through the emulator's class loader with in-memory record stores, so
 * save and load really go through RMS.
 */
@RunWith(EmulatorRunner.class)
public class SaveDataTest {
    @Test
    public void settingsProgressUnlocksAndRecordsSurviveARestart() {
        SaveData.clearSave();
        GameData.soundLevel = 3;
        GameData.tutorialSeen = true;
        GameData.reachedStage = 7;
        GameData.highestDifficulty = 2;
        GameData.unlockedRoles[4] = true;
        // A story result on row 11 and a free result on row 2; each rank entry holds the third
        // argument and the score, which is how the asserts below read them.
        SaveData.submitResult(0, 11, 12, 34567);
        SaveData.submitResult(1, 2, 5, 800);
        SaveData.save();
        // Every value is overwritten so the asserts can pass only if load restores the saved ones.
        GameData.soundLevel = 0;
        GameData.tutorialSeen = false;
        GameData.reachedStage = 0;
        GameData.highestDifficulty = 1;
        GameData.unlockedRoles = new boolean[6];
        SaveData.load();
        assertEquals(3, GameData.soundLevel);
        assertTrue(GameData.tutorialSeen);
        assertEquals(7, GameData.reachedStage);
        assertEquals(2, GameData.highestDifficulty);
        // Role 0 is expected open although only role 4 was set here.
        assertArrayEquals(new boolean[] {true, false, false, false, true, false}, GameData.unlockedRoles);
        assertArrayEquals(new int[] {12, 34567}, SaveData.getStoryRecords()[11][0]);
        assertArrayEquals(new int[] {5, 800}, SaveData.getFreeRecords()[2][0]);
    }

    @Test
    public void aNewScoreTakesItsRankAndPushesTheRestDown() {
        SaveData.clearSave();
        assertTrue(SaveData.submitResult(0, 3, 1, 300));
        assertTrue(SaveData.submitResult(0, 3, 2, 100));
        assertTrue(SaveData.submitResult(0, 3, 3, 200));
        // The score 200 landed between 300 and 100, so it is reported at row 3 and rank 1, counted
        // from 0.
        assertEquals(3, GameData.recordRow);
        assertEquals(1, GameData.recordRank);
        int[][] ranks = SaveData.getStoryRecords()[3];
        assertArrayEquals(new int[] {300, 200, 100, 0, 0}, new int[] {ranks[0][1], ranks[1][1], ranks[2][1], ranks[3][1], ranks[4][1]});
        assertEquals(3, ranks[1][0]);
        for (int i = 0; i < 2; i++) {
            // Scores 400 and 401 go on top and fill the five ranks.
            assertTrue(SaveData.submitResult(0, 3, 0, 400 + i));
        }
        // A tie with the fifth rank is no new record.
        assertFalse(SaveData.submitResult(0, 3, 0, ranks[4][1]));
        // Story submissions leave the free table untouched.
        assertEquals(0, SaveData.getFreeRecords()[0][0][1]);
    }

    @Test
    public void findUnlockOpensACharacterOnceAtItsStageAndScore() {
        SaveData.clearSave();
        // Stage 2 needs 12000 points to open role 2, stage 3 opens nothing even at 99999, and a
        // second call returns -1 once the role is open.
        assertEquals(-1, SaveData.findUnlock(2, 11999));
        assertEquals(-1, SaveData.findUnlock(3, 99999));
        assertEquals(2, SaveData.findUnlock(2, 12000));
        assertEquals(-1, SaveData.findUnlock(2, 12000));
        assertTrue(GameData.unlockedRoles[2]);
        GameData.reachedStage = 9;
        // Stage 8 needs 32000 to open role 5; only the successful call raises highestDifficulty to
        // 2 and reachedStage from 9 to 10.
        assertEquals(-1, SaveData.findUnlock(8, 31999));
        assertEquals(1, GameData.highestDifficulty);
        assertEquals(9, GameData.reachedStage);
        assertEquals(5, SaveData.findUnlock(8, 32000));
        assertEquals(2, GameData.highestDifficulty);
        assertEquals(10, GameData.reachedStage);
    }
}
