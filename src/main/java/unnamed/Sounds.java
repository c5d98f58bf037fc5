package unnamed;

import game.GameData;

public final class Sounds {
    public static int SOUND_LEVEL_0;
    public static int SOUND_LEVEL_1;
    public static int SOUND_LEVEL_3;
    public static int SOUND_LEVEL_4;
    public static int SOUND_LEVEL_5;
    public static int SOUND_LEVEL_6;
    private static int currentTrack;
    private static boolean musicPlaying;
    private static int soundLevel;
    private static boolean muted;
    private static boolean resumeSuppressed;
    private static String soundPath;
    private static String[] musicFiles;
    private static String[] effectFiles;
    public static int CUE_0;
    public static int CUE_1;
    public static int CUE_2;
    public static int CUE_3;
    public static int CUE_4;
    public static int CUE_5;

    static {
        SOUND_LEVEL_0 = 0;
        SOUND_LEVEL_1 = 1;
        SOUND_LEVEL_3 = 3;
        SOUND_LEVEL_4 = 4;
        SOUND_LEVEL_5 = 5;
        SOUND_LEVEL_6 = 6;
        CUE_0 = 0;
        CUE_1 = 1;
        CUE_2 = 2;
        CUE_3 = 3;
        CUE_4 = 4;
        CUE_5 = 5;
        Sounds.soundPath = "/sound/";
        Sounds.musicFiles = new String[] { "main.mid", "story1.mid", "story2.mid", "game.mid", "ed.mid", "alert.mid", "credit.mid" };
        Sounds.effectFiles = new String[] { "beep.wav", "start.mid", "erase.wav", "clear.mid", "cast.wav", "hit1.wav", "hit2.wav", "hit3.wav", "hit4.wav", "hit5.wav", "hit6.wav" };
    }

    /**
     * Starts muted with no track, taking the level from GameData.bonus.
     */
    public static void reset() {
        Sounds.musicPlaying = false;
        Sounds.currentTrack = -1;
        Sounds.soundLevel = GameData.bonus;
        Sounds.muted = true;
    }

    public static void resumeMusic() {
        if (Sounds.currentTrack == -1) {
            return;
        }
        playTrack(Sounds.currentTrack);
    }

    public static void playTrack(final int currentTrack) {
        // Restarts only on a new track or after music stopped, so repeated calls do not restart
        // the same tune. The track is recorded even while muted, so resumeMusic can start it
        // later. musicPlaying stays false at level 0, so the next call tries again.
        if (Sounds.currentTrack != currentTrack || !Sounds.musicPlaying) {
            if (Sounds.soundLevel != 0) {
                Sounds.musicPlaying = true;
            }
            Sounds.currentTrack = currentTrack;
            SoundManager.stopCurrent();
            if (!Sounds.muted) {
                SoundManager.play(Sounds.soundPath + Sounds.musicFiles[currentTrack], true);
            }
        }
    }

    public static void stopMusic() {
        Sounds.musicPlaying = false;
        Sounds.currentTrack = -1;
        SoundManager.stopCurrent();
    }

    /**
     * Unlike stopMusic this keeps currentTrack, so resumeMusic can restart it.
     */
    public static void pauseMusic() {
        Sounds.musicPlaying = false;
        SoundManager.stopCurrent();
    }

    public static void restoreMusic() {
        resumeMusic();
    }

    /**
     * Turning off stops playback at once. Turning on only sets the flag, which makes
     * resumeIfAllowed skip resuming.
     */
    public static void toggleMusic() {
        if (Sounds.musicPlaying) {
            Sounds.resumeSuppressed = false;
            Sounds.musicPlaying = false;
            SoundManager.stopCurrent();
        }
        else {
            Sounds.resumeSuppressed = true;
        }
    }

    public static void resumeIfAllowed() {
        if (!Sounds.resumeSuppressed) {
            resumeMusic();
        }
    }

    /**
     * While music is off the track is only recorded, for resumeMusic to play later.
     */
    public static void setTrack(final int currentTrack) {
        if (Sounds.musicPlaying) {
            playTrack(currentTrack);
        }
        else {
            Sounds.currentTrack = currentTrack;
        }
    }

    public static void playEffect(int n) {
        if (Sounds.muted) {
            return;
        }
        // Indices past the end fall back to the last effect.
        if (n >= Sounds.effectFiles.length) {
            n = Sounds.effectFiles.length - 1;
        }
        if (Sounds.effectFiles[n].endsWith("mid")) {
            SoundManager.queue(Sounds.soundPath + Sounds.effectFiles[n]);
        }
        else {
            SoundManager.queue(Sounds.soundPath + Sounds.effectFiles[n]);
        }
    }

    /**
     * Every branch also writes the level back to GameData.bonus. Leaving 0 unmutes and resumes,
     * going to 0 stops and mutes, and otherwise only the volume changes. Volume is level << 4;
     * level 3 gives 48.
     */
    public static void setSoundMode(final int level) {
        if (Sounds.soundLevel == 0 && level != 0) {
            Sounds.muted = false;
            Sounds.soundLevel = (GameData.bonus = level);
            final int n = level;
            SoundManager.setVolume(n << 4);
            resumeMusic();
        }
        else if (level == 0 && Sounds.soundLevel != 0) {
            Sounds.musicPlaying = false;
            SoundManager.stopCurrent();
            Sounds.soundLevel = (GameData.bonus = level);
            SoundManager.setVolume(0);
            Sounds.muted = true;
        }
        else {
            Sounds.soundLevel = (GameData.bonus = level);
            final int n2 = level;
            SoundManager.setVolume(n2 << 4);
        }
    }

    /**
     * A stored level of 0 becomes 2, so sound always ends up on. Muted is cleared first so the
     * nonzero-to-nonzero branch leaves it unmuted.
     */
    public static void syncSoundMode() {
        Sounds.muted = false;
        if (GameData.bonus == 0) {
            setSoundMode(2);
            Sounds.soundLevel = 2;
        }
        else {
            setSoundMode(GameData.bonus);
            Sounds.soundLevel = GameData.bonus;
        }
    }
}
