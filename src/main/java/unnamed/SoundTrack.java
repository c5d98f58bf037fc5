/*
 * Wraps a javax.microedition.media Player for one sound file and tracks its lifecycle in state as
 * an index into STATE_NAMES: 0 unrealized, 1 realized, 2 prefetched, 3 started, 4 closed. create
 * picks the MIME type from the file extension, and the constructor adds the track to
 * SoundManager.entries. Calls must go forward through realize, prefetch and start, and back
 * through stop, deallocate and close; a call in the wrong state only prints a message. As a
 * PlayerListener the track stops when the audio device is lost, and a looping track restarts when
 * the device returns.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundTrack implements PlayerListener {
   /**
    * Parallel to TYPES: EXTENSIONS[i] gives type TYPES[i], which then indexes MIME_TYPES.
    */
   private static final String[] EXTENSIONS = new String[]{".mid", ".wav"};
   private static final int[] TYPES = new int[]{0, 1};
   private static final String[] MIME_TYPES = new String[]{"audio/midi", "audio/x-wav"};
   private static final String[] STATE_NAMES = new String[]{"UNREALIZED", "REALIZED", "PREFETCHED", "STARTED", "CLOSED"};
   protected String locator;
   protected int mode;
   /**
    * Kept in 0..100, default 100. It is applied to the player at prefetch and by setVolume.
    */
   private int volume;
   private int typeIndex;
   private boolean looping;
   private boolean deviceLost;
   // index into STATE_NAMES
   private int state;
   private Player player;
   private VolumeControl volumeControl;

   public final void playerUpdate(Player source, String event, Object eventData) {
      if (event.equals("deviceUnavailable")) {
         if (this.looping) {
            // Only looping tracks remember the loss, so deviceAvailable restarts them. stop
            // leaves state 2, which start requires.
            this.deviceLost = true;
         }

         if (this.state == 3) {
            this.stop();
         }
      } else if (event.equals("deviceAvailable")) {
         if (this.looping && this.deviceLost) {
            if (this.state == 2) {
               this.start();
            }

            this.deviceLost = false;
         }
      } else if (event.equals("endOfMedia")) {
         if (!this.looping) {
            // A finished one-shot track returns to prefetched so start can play it again. Looping
            // tracks stay at 3.
            this.state = 2;
         }
      }

   }

   /**
    * The extension match is exact and case-sensitive. Example: "a.wav" gives type 1 and
    * "audio/x-wav", while "a.WAV" prints an error and returns null.
    */
   public static SoundTrack create(String path) {
      int type = -1;
      // The path must contain a '.', or substring gets -1 and throws.
      String extension = path.substring(path.lastIndexOf('.'));

      for(int i = 0; i < EXTENSIONS.length; ++i) {
         if (extension.equals(EXTENSIONS[i])) {
            type = TYPES[i];
            break;
         }
      }

      if (type != -1) {
         return new SoundTrack(path, type);
      } else {
         System.out.println("error: type not support " + path);
         return null;
      }
   }

   /**
    * A new track starts unrealized, not looping, at volume 100.
    */
   private SoundTrack(String locator, int typeIndex) {
      this.locator = locator;
      this.typeIndex = typeIndex;
      this.looping = false;
      this.state = 0;
      this.deviceLost = false;
      this.volume = 100;
      SoundManager.entries.addElement(this);
   }

   public final void setLooping(boolean looping) {
      this.looping = looping;
   }

   public final boolean isLooping() {
      return this.looping;
   }

   public final void setVolume(int level) {
      // The raw level is compared before clamping to 0..100. It reaches the player only after
      // prefetch has set volumeControl.
      if (this.volume != level) {
         this.volume = BitmapFont.clampPercent(level, 0, 100);
         if (this.volumeControl != null) {
            this.volumeControl.setLevel(this.volume);
         }
      }

   }

   public final int getState() {
      return this.state;
   }

   /**
    * From state 0 or 4 this builds a player from the loaded stream and realizes it, reaching 1. On
    * an exception the state is left unchanged. States 1 to 3 only log.
    */
   public final void realize() {
      switch(this.state) {
      case 0:
      case 4:
         try {
            this.player = Manager.createPlayer(TitleScreen.loadStream(this.locator).stream, MIME_TYPES[this.typeIndex]);
            this.player.realize();
            this.player.getDuration();
            this.player.addPlayerListener(this);
            this.state = 1;
            return;
         } catch (Exception e) {
            e.printStackTrace();
            // A player built before the failure is closed, so the next try starts afresh.
            if (this.player != null) {
               this.player.close();
               this.player = null;
            }
            return;
         }
      case 1:
      case 2:
      case 3:
         this.logInvalidState("realize", STATE_NAMES[this.state]);
      default:
         return;
      }
   }

   /**
    * Only valid from 1. It fetches the VolumeControl and applies the stored volume before reaching
    * 2. On an exception the state stays 1.
    */
   public final void prefetch() {
      switch(this.state) {
      case 0:
      case 2:
      case 3:
      case 4:
         this.logInvalidState("prefetch", STATE_NAMES[this.state]);
         break;
      case 1:
         try {
            this.player.prefetch();
            this.volumeControl = (VolumeControl)this.player.getControl("VolumeControl");
            this.volumeControl.setLevel(this.volume);
            this.state = 2;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   public final void start() {
      switch(this.state) {
      case 0:
      case 1:
      case 3:
      case 4:
         this.logInvalidState("start", STATE_NAMES[this.state]);
         break;
      case 2:
         try {
            // A loop count of -1 repeats without end in MIDP media; 1 plays once.
            this.player.setLoopCount(this.looping ? -1 : 1);
            this.player.start();
            this.state = 3;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Stopping a prefetched track does nothing. A started track returns to 2.
    */
   public final void stop() {
      switch(this.state) {
      case 0:
      case 1:
      case 4:
         this.logInvalidState("stop", STATE_NAMES[this.state]);
         break;
      case 2:
         break;
      case 3:
         try {
            this.player.stop();
            this.state = 2;
         } catch (Exception e) {
            e.printStackTrace();
         }
      default:
         break;
      }
   }

   /**
    * A started track is first stopped by falling through into case 2. It then returns to 1, and
    * volumeControl is dropped, so setVolume only stores the level until the next prefetch.
    */
   public final void deallocate() {
      switch(this.state) {
      case 0:
      case 1:
      case 4:
         this.logInvalidState("deallocate", STATE_NAMES[this.state]);
         break;
      case 3:
         this.stop();
      case 2:
         try {
            this.player.deallocate();
            this.volumeControl = null;
            this.state = 1;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * From 4 nothing happens. Every other state ends at 4 with player null, after which realize can
    * build a new player.
    */
   public final void close() {
      // falls through: a started player is stopped, then deallocated, then closed
      switch(this.state) {
      case 3:
         this.stop();
      case 2:
         this.deallocate();
      case 0:
      case 1:
         if (this.player != null) {
            this.player.removePlayerListener(this);
            this.player.close();
            this.volumeControl = null;
         }

         this.player = null;
         this.state = 4;
      default:
      }
   }

   private void logInvalidState(String action, String stateName) {
      System.out.println("error: " + this.locator);
      System.out.println("can not call " + action + " at " + stateName + " state");
   }
}
