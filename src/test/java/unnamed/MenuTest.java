/*
 * Drives the game through the emulator with key presses and touches: the sound prompt at start,
 * each main menu entry, rules paging, the volume cycle and the confirmed reset of records, both
 * records tables, a story chapter's dialogue, picking free-mode characters, and both ways of
 * leaving. Tests wait with Play.until for each expected screen before pressing on, so a screen
 * reached late or never fails the test there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import game.EmulatorRunner;
import game.GameData;
import game.SaveData;

@RunWith(EmulatorRunner.class)
public class MenuTest {
    // The splash asks for sound after about 2 s and closes about 3 s after the answer; presses
    // outside the prompt are dropped, so the answer is repeated until the splash moves on.
    private static void startWithSound(int answer) throws Exception {
        // With no screen given, the game starts on StandardMode; the answer is pressed every 200
        // ms for up to 20 s until that screen is left.
        Play.start(null);
        assertTrue(Play.screen() instanceof StandardMode);
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && Play.screen() instanceof StandardMode;) {
            Play.press(answer);
            Thread.sleep(200);
        }
        // After the prompt comes SplashScreen, where FIRE after two frames leads to MainMenu.
        Play.until(SplashScreen.class, 12);
        Play.frames(2);
        Play.press(Play.FIRE);
        Play.until(MainMenu.class, 3);
    }

    @Test
    public void soundPromptYesKeepsTheLevelAndReachesTheMenu() throws Exception {
        // Level 2 is saved first, so the result shows the answer: yes keeps 2 and no sets 0.
        GameData.soundLevel = 2;
        SaveData.save();
        startWithSound(Play.FIRE);
        assertEquals(2, GameData.soundLevel);
    }

    @Test
    public void soundPromptNoMutes() throws Exception {
        GameData.soundLevel = 2;
        SaveData.save();
        startWithSound(Play.SOFT2);
        assertEquals(0, GameData.soundLevel);
    }

    @Test
    public void everyMenuEntryOpensAndBackReturns() throws Exception {
        // Menu entries from top to bottom; entry 1 has no screen to open and is only passed with
        // DOWN.
        Class[] screens = {NewGameScreen.class, null, SaveSlotScreen.class, CreditsScreen.class, RulesScreen.class, HelpScreen.class};
        Play.menu();
        for (int entry = 0; entry < 6; entry++) {
            if (screens[entry] != null) {
                Play.press(Play.FIRE);
                Play.until(screens[entry], 3);
                Play.frames(2);
                // SOFT2 backs out to the menu, and the next DOWN moves on from the same entry, so
                // the menu must keep its cursor.
                Play.press(Play.SOFT2);
                Play.until(MainMenu.class, 3);
            }
            Play.press(Play.DOWN);
        }
    }

    @Test
    public void rulesPagesTurnAndWrap() throws Exception {
        Play.menu();
        // From the top entry, two UPs wrap to entry 4.
        Play.press(Play.UP);
        Play.press(Play.UP);
        Play.press(Play.FIRE);
        // The private panel is read by reflection: LEFT on the first page wraps to the last, and
        // two RIGHTs then reach page 1 via page 0.
        Object pager = RoundPlay.value(Play.screen(), "panel");
        Play.press(Play.LEFT);
        assertEquals(RoundPlay.field(pager, "pageCount") - 1, RoundPlay.field(pager, "pageIndex"));
        Play.press(Play.RIGHT);
        Play.press(Play.RIGHT);
        assertEquals(1, RoundPlay.field(pager, "pageIndex"));
    }

    @Test
    public void settingsCycleTheVolumeAndResetRecordsAfterConfirm() throws Exception {
        GameData.soundLevel = 2;
        SaveData.submitResult(0, 0, 3, 500);
        SaveData.save();
        Play.menu();
        // Two DOWNs reach entry 2; RIGHT steps the volume from 2 to 3, then wraps to 0.
        Play.press(Play.DOWN);
        Play.press(Play.DOWN);
        Play.press(Play.FIRE);
        Play.press(Play.RIGHT);
        assertEquals(3, GameData.soundLevel);
        Play.press(Play.RIGHT);
        assertEquals(0, GameData.soundLevel);
        // The records survive DOWN and two FIREs; only FIRE, LEFT and FIRE clear them, so the
        // reset must be confirmed on the prompt's other choice.
        Play.press(Play.DOWN);
        Play.press(Play.FIRE);
        Play.press(Play.FIRE);
        assertEquals(500, SaveData.getStoryRecords()[0][0][1]);
        Play.press(Play.FIRE);
        Play.press(Play.LEFT);
        Play.press(Play.FIRE);
        assertEquals(0, SaveData.getStoryRecords()[0][0][1]);
    }

    @Test
    public void recordsShowBothTablesOverWhatIsOpen() throws Exception {
        Play.menu();
        // Both are raised after the menu opens, and the records screen reads them when it opens;
        // three UPs from the top wrap to entry 3.
        GameData.highestDifficulty = 2;
        GameData.reachedStage = 10;
        Play.press(Play.UP);
        Play.press(Play.UP);
        Play.press(Play.UP);
        Play.press(Play.FIRE);
        Screen records = Play.screen();
        // the free table wraps over the three difficulties
        Play.press(Play.RIGHT);
        Play.press(Play.DOWN);
        Play.press(Play.LEFT);
        // RIGHT switches to the free table, DOWN moves to its difficulty row, and LEFT wraps it.
        assertEquals(1, RoundPlay.field(records, "mode"));
        assertEquals(2, RoundPlay.field(records, "freeDifficulty"));
        // the story table wraps over stages 0..11 once chapter 6 is open
        Play.press(Play.UP);
        Play.press(Play.RIGHT);
        Play.press(Play.DOWN);
        Play.press(Play.LEFT);
        assertEquals(0, RoundPlay.field(records, "mode"));
        assertEquals(11, RoundPlay.field(records, "storyStage"));
    }

    @Test
    public void storyChapterDialoguePlaysToItsEnd() throws Exception {
        Play.menu();
        // With the tutorial seen, two FIREs lead to VolumeScreen, and one more starts the
        // chapter's dialogue.
        GameData.tutorialSeen = true;
        Play.press(Play.FIRE);
        Play.press(Play.FIRE);
        Play.until(VolumeScreen.class, 3);
        Play.press(Play.FIRE);
        Play.until(DialogScene.class, 20);
        // Up to 200 rounds of ten frames and a FIRE, enough to finish or skip each line, until the
        // dialogue gives way to StageScreen.
        for (int i = 0; i < 200 && Play.screen() instanceof DialogScene; i++) {
            Play.frames(10);
            Play.press(Play.FIRE);
        }
        assertTrue(Play.screen() instanceof StageScreen);
    }

    @Test
    public void freeModePicksTwoDifferentCharacters() throws Exception {
        Play.menu();
        // Only roles 0 to 2 are open; the second entry of the new-game menu leads through
        // LevelSelectScreen to LevelSelect.
        GameData.unlockedRoles = new boolean[] {true, true, true, false, false, false};
        GameData.tutorialSeen = true;
        Play.press(Play.FIRE);
        Play.press(Play.DOWN);
        Play.press(Play.FIRE);
        Play.until(LevelSelectScreen.class, 3);
        Play.press(Play.FIRE);
        Play.until(LevelSelect.class, 3);
        // RIGHT moves the pick from role 0 to role 1, and three FIREs spaced 25 frames apart
        // finish the choices.
        Play.press(Play.RIGHT);
        for (int i = 0; i < 3; i++) {
            Play.frames(25);
            Play.press(Play.FIRE);
        }
        Play.until(TransitionScreen.class, 3);
        assertEquals(1, GameData.playerRole);
        assertNotEquals(GameData.playerRole, GameData.rivalRole);
    }

    @Test
    public void exitAsksThenShowsTheClosingScreenAndQuits() throws Exception {
        // SOFT2 opens the quit prompt and LEFT with FIRE confirms it; SOFT2 on ExitScreen then
        // leaves no screen.
        Play.menu();
        Play.press(Play.SOFT2);
        Play.press(Play.LEFT);
        Play.press(Play.FIRE);
        Play.until(ExitScreen.class, 3);
        Play.press(Play.SOFT2);
        Play.frames(2);
        assertNull(Play.screen());
    }

    @Test
    public void leaveAndVisitAfterADeclinedQuitVisits() throws Exception {
        GameData.openPortal = false;
        Play.menu();
        // The first quit is declined with SOFT2; the next prompt's second row is confirmed, which
        // ends with no screen and openPortal set.
        Play.press(Play.SOFT2);
        Play.press(Play.SOFT2);
        Play.press(Play.DOWN);
        Play.press(Play.FIRE);
        Play.press(Play.LEFT);
        Play.press(Play.FIRE);
        assertNull(Play.screen());
        assertTrue(GameData.openPortal);
    }

    @Test
    public void touchButtonsActLikeKeys() throws Exception {
        Play.menu();
        // The touch points lie on the 360 by 640 screen set by the runner; the first two move the
        // menu to SaveSlotScreen's entry, and the left and right points then act as FIRE and
        // SOFT2.
        Play.touch(180, 620);
        Play.touch(180, 620);
        Play.touch(20, 450);
        Play.until(SaveSlotScreen.class, 3);
        Play.touch(320, 450);
        Play.until(MainMenu.class, 3);
    }
}
