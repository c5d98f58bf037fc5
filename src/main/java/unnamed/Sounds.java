/*
 * Keeps the music and effect state on top of SoundManager. The named indices pick files from the
 * music and effect tables under /sound/; playTrack loops a music file unless muted, and playEffect
 * queues effect files. currentTrack remembers the wanted track even while music is stopped, so
 * resumeMusic can restart it, and -1 means no track. setSoundMode ties the level to muting and
 * volume and writes it to GameData. reset leaves sound muted until setSoundMode or syncSoundMode
 * turns it back on.
 */
package unnamed;

import game.GameData;

public final class Sounds {
    public static int MUSIC_MAIN;
    public static int MUSIC_STORY;
    public static int MUSIC_GAME;
    public static int MUSIC_ENDING;
    public static int MUSIC_ALERT;
    public static int MUSIC_CREDITS;
    private static int currentTrack;
    private static boolean musicPlaying;
    private static int soundLevel;
    private static boolean muted;
    private static boolean resumeSuppressed;
    private static String soundPath;
    private static String[] musicFiles;
    private static String[] effectFiles;
    public static int EFFECT_BEEP;
    public static int EFFECT_START;
    public static int EFFECT_ERASE;
    public static int EFFECT_CLEAR;
    public static int EFFECT_CAST;
    public static int EFFECT_HIT;

    static {
        MUSIC_MAIN = 0;
        MUSIC_STORY = 1;
        // Index 2, the second story file, has no named constant.
        MUSIC_GAME = 3;
        MUSIC_ENDING = 4;
        MUSIC_ALERT = 5;
        MUSIC_CREDITS = 6;
        EFFECT_BEEP = 0;
        EFFECT_START = 1;
        EFFECT_ERASE = 2;
        EFFECT_CLEAR = 3;
        EFFECT_CAST = 4;
        // EFFECT_HIT is the first of six hit files at indices 5 to 10, so adding an offset picks
        // one of them.
        EFFECT_HIT = 5;
        Sounds.soundPath = "/sound/";
        Sounds.musicFiles = new String[] { "main.mid", "story1.mid", "story2.mid", "game.mid", "ed.mid", "alert.mid", "credit.mid" };
        Sounds.effectFiles = new String[] { "beep.wav", "start.mid", "erase.wav", "clear.mid", "cast.wav", "hit1.wav", "hit2.wav", "hit3.wav", "hit4.wav", "hit5.wav", "hit6.wav" };
    }

    /**
     * Starts muted with no track, taking the level from GameData.soundLevel.
     */
    public static void reset() {
        Sounds.musicPlaying = false;
        Sounds.currentTrack = -1;
        Sounds.soundLevel = GameData.soundLevel;
        Sounds.muted = true;
    }

    public static void resumeMusic() {
        if (Sounds.currentTrack == -1) {
            return;
        }
        playTrack(Sounds.currentTrack);
    }

    public static void playTrack(final int track) {
        // Asking for the track that is already playing does nothing; otherwise the current sound
        // is stopped first. musicPlaying is set only when the level is nonzero, and while muted
        // the track is only remembered.
        if (Sounds.currentTrack != track || !Sounds.musicPlaying) {
            if (Sounds.soundLevel != 0) {
                Sounds.musicPlaying = true;
            }
            Sounds.currentTrack = track;
            SoundManager.stopCurrent();
            if (!Sounds.muted) {
                SoundManager.play(Sounds.soundPath + Sounds.musicFiles[track], true);
            }
        }
    }

    public static void stopMusic() {
        Sounds.musicPlaying = false;
        Sounds.currentTrack = -1;
        SoundManager.stopCurrent();
    }

    /**
     * Unlike stopMusic, this keeps currentTrack, so resumeMusic can restart the same track.
     */
    public static void pauseMusic() {
        Sounds.musicPlaying = false;
        SoundManager.stopCurrent();
    }

    public static void restoreMusic() {
        resumeMusic();
    }

    public static void toggleMusic() {
        // Turning music off clears resumeSuppressed. A press while music is already off only sets
        // the flag, and resumeIfAllowed then does nothing.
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

    public static void setTrack(final int track) {
        // When no music is playing, the track is only stored and starts on the next resume.
        if (Sounds.musicPlaying) {
            playTrack(track);
        }
        else {
            Sounds.currentTrack = track;
        }
    }

    public static void playEffect(int effect) {
        if (Sounds.muted) {
            return;
        }
        // Indices past the end of the table clamp to the last entry, so EFFECT_HIT + 7 plays
        // hit6.wav.
        if (effect >= Sounds.effectFiles.length) {
            effect = Sounds.effectFiles.length - 1;
        }
        if (Sounds.effectFiles[effect].endsWith("mid")) {
            SoundManager.queue(Sounds.soundPath + Sounds.effectFiles[effect]);
        }
        else {
            SoundManager.queue(Sounds.soundPath + Sounds.effectFiles[effect]);
        }
    }

    /**
     * Every branch also writes the level back to GameData.soundLevel. Leaving 0 unmutes and resumes,
     * going to 0 stops and mutes, and otherwise only the volume changes. Volume is level << 4;
     * level 3 gives 48.
     */
    public static void setSoundMode(final int level) {
        if (Sounds.soundLevel == 0 && level != 0) {
            Sounds.muted = false;
            Sounds.soundLevel = (GameData.soundLevel = level);
            SoundManager.setVolume(level << 4);
            resumeMusic();
        }
        else if (level == 0 && Sounds.soundLevel != 0) {
            Sounds.musicPlaying = false;
            SoundManager.stopCurrent();
            Sounds.soundLevel = (GameData.soundLevel = level);
            SoundManager.setVolume(0);
            Sounds.muted = true;
        }
        else {
            Sounds.soundLevel = (GameData.soundLevel = level);
            SoundManager.setVolume(level << 4);
        }
    }

    /**
     * Always unmutes and forces a nonzero level, turning a stored level of 0 into 2.
     */
    public static void syncSoundMode() {
        Sounds.muted = false;
        if (GameData.soundLevel == 0) {
            setSoundMode(2);
            Sounds.soundLevel = 2;
        }
        else {
            setSoundMode(GameData.soundLevel);
            Sounds.soundLevel = GameData.soundLevel;
        }
    }
}
