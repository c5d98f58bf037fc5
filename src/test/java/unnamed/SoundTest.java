/*
 * Steps SoundManager by hand with tick and reads each track's state from SoundManager.entries,
 * found by its locator. In these tests a track is at state 1 after one tick and 3 after three, and
 * reaches 4 when another track replaces it or sound is turned off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import game.EmulatorRunner;
import game.GameData;

@RunWith(EmulatorRunner.class)
public class SoundTest {
    private static SoundTrack track(String name) {
        for (int i = 0; i < SoundManager.entries.size(); i++) {
            SoundTrack t = (SoundTrack) SoundManager.entries.elementAt(i);
            if (t.locator.equals(name)) {
                return t;
            }
        }
        return null;
    }

    private static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            SoundManager.tick();
        }
    }

    @Test
    public void musicIsRealizedPrefetchedAndStartedOverThreeTicks() {
        SoundManager.init();
        GameData.soundLevel = 2;
        // reset and syncSoundMode apply soundLevel 2 before the track is asked for.
        Sounds.reset();
        Sounds.syncSoundMode();
        Sounds.playTrack(Sounds.MUSIC_GAME);
        ticks(1);
        assertEquals(1, track("/sound/game.mid").getState());
        ticks(2);
        assertEquals(3, track("/sound/game.mid").getState());
        Sounds.playTrack(Sounds.MUSIC_ENDING);
        ticks(1);
        // The replaced track is stopped, deallocated and closed.
        assertEquals(4, track("/sound/game.mid").getState());
    }

    @Test
    public void mutedSoundRecordsTheTrackAndResumesItWhenTurnedOn() {
        SoundManager.init();
        GameData.soundLevel = 0;
        Sounds.reset();
        Sounds.setTrack(Sounds.MUSIC_GAME);
        Sounds.resumeMusic();
        ticks(3);
        // With soundLevel 0 the track is only recorded: three ticks make no entry, and
        // setSoundMode(1) then creates it and brings it to state 3.
        assertEquals(0, SoundManager.entries.size());
        Sounds.setSoundMode(1);
        ticks(3);
        assertEquals(3, track("/sound/game.mid").getState());
        Sounds.setSoundMode(0);
        // Turning sound off puts the track at state 4 at once, with no tick between.
        assertEquals(4, track("/sound/game.mid").getState());
    }
}
