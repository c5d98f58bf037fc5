/*
 * Plays sound tracks from static state, with tick called once per frame. play chooses a track by
 * name, reusing an entry with that locator or creating one, and leaves it in pending. The next
 * tick swaps pending into current, closing the old track unless it has the same locator. Each tick
 * then moves a track one step through runCommand (realize, prefetch, then set volume and start).
 * queue fills a single queued slot; tick moves it into playlist in descending mode order and then
 * steps the playlist tracks in turn, removing the first one that reports started.
 */
package unnamed;

import java.util.Vector;

public final class SoundManager {
    static Vector entries;
    private static int volume;
    private static boolean enabled;
    private static boolean running;
    /**
     * Track driven by tick; pending is the request from play, taken at the next tick, and queued
     * is the one slot waiting to join playlist.
     */
    private static SoundTrack current;
    private static SoundTrack pending;
    private static SoundTrack queued;
    private static Vector playlist;
    private static boolean suspended;
    /**
     * Set once runCommand reports current started; after that a non-looping track gets no further
     * commands.
     */
    private static boolean transitioning;

    protected static void init() {
        enabled = true;
        suspended = false;
        entries = new Vector();
        running = true;
        playlist = new Vector();
        volume = 100;
    }

    protected static void tick() {
        if (enabled) {
            if (pending != null) {
                // A request for the same locator keeps the playing track open instead of stopping
                // and closing it.
                if (current != null && !pending.locator.equals(current.locator)) {
                    current.stop();
                    current.deallocate();
                    current.close();
                }
                current = pending;
                pending = null;
                transitioning = false;
            }
            // A looping track gets a command every tick, so if its state drops back it is stepped
            // up and started again.
            if (current != null && (current.isLooping() || !transitioning)) {
                transitioning = runCommand(current);
            }
            // A started non-looping track whose state is no longer 3 is released and cleared.
            if (current != null && !current.isLooping() && transitioning && current.getState() != 3) {
                transitioning = false;
                current.deallocate();
                current.close();
                current = null;
            }
        }
        if (queued != null) {
            // Keeps playlist in descending mode order: modes [2, 0] plus a queued mode 1 gives [2,
            // 1, 0], and an equal mode goes after the existing ones.
            for (int k = 0; k < playlist.size(); k++)
                if (((SoundTrack) playlist.elementAt(k)).mode < queued.mode) {
                    playlist.insertElementAt(queued, k);
                    queued = null;
                    break;
                }
            if (queued != null) {
                playlist.addElement(queued);
                queued = null;
            }
        }
        if (running) {
            for (int l = 0; l < playlist.size(); l++)
                if (runCommand((SoundTrack) playlist.elementAt(l))) {
                    playlist.removeElementAt(l);
                    break;
                }

        } else {
            // While running is false, each tick empties the playlist.
            playlist.removeAllElements();
        }
    }

    protected static void suspend() {
        if (!suspended) {
            // Only the first call stops the current track; later calls do nothing until resume
            // clears the flag.
            stopCurrent();
            suspended = true;
        }
    }

    protected static void resume() {
        suspended = false;
    }

    public static void setVolume(int i) {
        volume = BitmapFont.clampPercent(i, 0, 100);
        // The stored volume is applied to every entry now and to any track that runCommand later
        // starts.
        for (int j = 0; j < entries.size(); j++) {
            ((SoundTrack) entries.elementAt(j)).setVolume(volume);
        }
    }

    public static void play(String name, boolean loop) {
        // Cleared first so that a name missing from entries always gets a freshly created track.
        pending = null;
        for (int j = 0; j < entries.size(); j++) {
            SoundTrack soundTrack = (SoundTrack) entries.elementAt(j);
            if (soundTrack.locator.equals(name)) {
                pending = soundTrack;
                break;
            }
        }
        if (pending == null) {
            pending = SoundTrack.create(name);
        }
        pending.setLooping(loop);
    }

    public static void stopCurrent() {
        if (current != null) {
            current.stop();
            current.deallocate();
            current.close();
        }
        transitioning = false;
        current = null;
        pending = null;
    }

    public static void queue(String name) {
        SoundTrack track = null;
        for (int j = 0; j < entries.size(); j++) {
            SoundTrack soundTrack = (SoundTrack) entries.elementAt(j);
            if (!soundTrack.locator.equals(name)) {
                continue;
            }
            // A name already in the playlist is ignored.
            if (playlist.contains(soundTrack)) {
                return;
            }
            track = soundTrack;
            break;
        }
        if (track == null) {
            track = SoundTrack.create(name);
        }
        track.mode = 0;
        // Since every queued track gets mode 0, a second queue call before the next tick leaves
        // the first one in the slot.
        if (queued == null || queued.mode < 0) {
            queued = track;
        }
    }

    private static boolean runCommand(SoundTrack soundTrack) {
        switch (soundTrack.getState()) {
            case 0:
            case 4:
                // Returns false on these steps, so the caller asks again on a later tick.
                soundTrack.realize();
                break;

            case 1:
                soundTrack.prefetch();
                break;

            case 2:
                soundTrack.setVolume(volume);
                soundTrack.start();
                // falls through: a track that has been started counts as handled
            case 3:
                return true;
        }
        return false;
    }
}
