/*
 * Drives the SplashScreen2 splash. Confirm and back are forwarded to it, then updateSplash's
 * result chooses the action: 2 sets sound mode 0, 1 syncs the sound mode, and 3 ends the screen.
 * The constructor switches layoutButtons on and nextScene switches it off before handing over to a
 * transition into SplashScreen.
 */
package unnamed;

import game.ControlButtons;

public final class StandardMode extends Screen {
   public StandardMode() {
      ControlButtons.layoutButtons(true);
   }

   public final boolean loadStep(int step) {
      return true;
   }

   public final boolean update() {
      if (ControlButtons.pressedConfirm()) {
         SplashScreen2.pressConfirm();
      } else if (ControlButtons.pressedBack()) {
         SplashScreen2.pressCancel();
      }

      int choice = SplashScreen2.updateSplash();
      if (choice == 2) {
         Sounds.setSoundMode(0);
      } else if (choice == 1) {
         Sounds.syncSoundMode();
      }

      if (choice == 3) {
         return true;
      } else {
         return false;
      }
   }

   public final void render(Graphics2 graphics) {
      SplashScreen2.paintSplash(graphics, 360, 640);
   }

   public final Screen nextScene() {
      ControlButtons.layoutButtons(false);
      return new TransitionScreen(new SplashScreen());
   }

   public final String toString() {
      return "Standard";
   }
}
