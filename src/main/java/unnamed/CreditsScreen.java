/*
 * Shows the stored score tables for two modes: mode 0 picks story records by storyStage and mode 1
 * picks free records by freeDifficulty. Each update reads input, advances the global cycle and
 * counts down the arrow highlight timers. Pressing back sets exitCode 2, which makes update return
 * true; nextScene then gives MainMenu(3). render draws five rows of the chosen table from
 * SaveData, each with two columns, and draws the arrows beside whichever row has focus.
 */
package unnamed;

import game.ControlButtons;
import game.GameData;
import game.SaveData;

/**
 * Score viewer. focusRow 0 switches between the two tables via mode, and row 1 moves within
 * the selected table.
 */
public class CreditsScreen extends Screen {
   /**
    * 0 shows the story table, 1 the free table. It is switched while focusRow is 0.
    */
   private int mode;
   private int freeDifficulty;
   private int storyStage;
   private int focusRow;
   /**
    * Set to 8 on a left or right press and lowered by one each update. While above 0, the pressed
    * arrow image is drawn.
    */
   private int leftArrowTimer;
   private int rightArrowTimer;

   public CreditsScreen() {
      this.reset();
   }

   public void reset() {
      this.mode = 0;
      this.freeDifficulty = 0;
      this.focusRow = 0;
      // storyStage is not cleared here and keeps its previous value.
      GameData.setBannerValues(-1, 3);
   }

   /**
    * Nothing needs loading, so every step reports true at once.
    */
   public final boolean loadStep(int step) {
      return true;
   }

   /**
    * Up and down pick the focus row. Left and right change the focused value with wrap-around, and
    * only one direction is handled per frame.
    */
   public void handleInput() {
      if (ControlButtons.pressedUp()) {
         this.focusRow = 0;
      } else if (ControlButtons.pressedDown()) {
         this.focusRow = 1;
      } else if (ControlButtons.pressedLeft()) {
         this.leftArrowTimer = 8;
         if (this.focusRow == 0) {
            // mode wraps between 0 and 1 in both directions.
            --this.mode;
            if (this.mode == -1) {
               this.mode = 1;
            }
         } else if (this.mode == 1) {
            --this.freeDifficulty;
            if (this.freeDifficulty == -1) {
               // freeDifficulty wraps over 0..GameData.highestDifficulty.
               this.freeDifficulty = GameData.highestDifficulty;
            }
         } else {
            --this.storyStage;
            if (this.storyStage == -1) {
               // storyStage wraps over (reachedStage/2)*2+2 values. Example: reachedStage 5 gives
               // 0..5, and left from 0 jumps to 5.
               this.storyStage = (GameData.reachedStage / 2 << 1) + 1;
            }
         }
      } else if (ControlButtons.pressedRight()) {
         this.rightArrowTimer = 8;
         if (this.focusRow == 0) {
            ++this.mode;
            if (this.mode == 2) {
               this.mode = 0;
            }
         } else if (this.mode == 1) {
            ++this.freeDifficulty;
            if (this.freeDifficulty == GameData.highestDifficulty + 1) {
               this.freeDifficulty = 0;
            }
         } else {
            ++this.storyStage;
            // Example: reachedStage 3 gives a bound of 4, so right from 3 wraps to 0.
            if (this.storyStage == (GameData.reachedStage / 2 << 1) + 2) {
               this.storyStage = 0;
            }
         }
      }

      // Back is checked apart from the chain above, so it works in the same frame as an arrow
      // press.
      if (ControlButtons.pressedBack()) {
         this.exitCode = 2;
      }

   }

   /**
    * Input is read before the timers decrease, so a press in this frame already counts down once
    * before render.
    */
   public boolean update() {
      this.handleInput();
      GameData.advanceCycle();
      if (this.leftArrowTimer > 0) {
         --this.leftArrowTimer;
      }

      if (this.rightArrowTimer > 0) {
         --this.rightArrowTimer;
      }

      if (this.exitCode == 2) {
         return true;
      } else {
         return false;
      }
   }

   public Screen nextScene() {
      return new MainMenu(3);
   }

   public void render(Graphics2 graphics) {
      ScreenRenderer.drawImage(graphics, ImageCache.getScreenImage(2), 0, 0, 0);
      GameData.drawHeader(graphics);
      ScreenRenderer.drawImage(graphics, ImageCache.getMenuImage(4), 120, 172, 3);
      ScreenRenderer.drawImage(graphics, ImageCache.getScreenImage(8), 120, 50, 3);
      // mode picks one of the 2 rows in the tab tile.
      ScreenRenderer.drawImageTile(graphics, ImageCache.getMenuImage(7), 0, this.mode, 1, 2, 0, 120, 108, 3);
      if (this.mode == 0) {
         // storyStage is split into a 6-row tile from /2 and a 2-row tile from %2.
         ScreenRenderer.drawImageTile(graphics, ImageCache.getMenuImage(8), 0, this.storyStage / 2, 1, 6, 0, 129, 131, 10);
         ScreenRenderer.drawImageTile(graphics, ImageCache.getMenuImage(10), 0, this.storyStage % 2, 1, 2, 0, 131, 131, 6);
      } else {
         // freeDifficulty picks one of the 3 rows in the difficulty tile.
         ScreenRenderer.drawImageTile(graphics, ImageCache.getMenuImage(9), 0, this.freeDifficulty, 1, 3, 0, 120, 131, 3);
      }

      // Five record rows, 20 px apart from y 156. Records are indexed as [table][row][column];
      // column 0 gets a text suffix and column 1 is drawn as a plain number.
      for(int row = 0; row < 5; ++row) {
         ScreenRenderer.drawImageTile(graphics, ImageCache.getScreenImage(13), 0, row, 1, 5, 0, 26, 156 + row * 20, 20);
         if (this.mode == 0) {
            ScreenRenderer.drawFontText(graphics, ImageCache.getFont(), SaveData.getStoryRecords()[this.storyStage][row][0] + "连击", 146, 156 + row * 20, 24);
            ScreenRenderer.drawFontText(graphics, ImageCache.getFont(), String.valueOf(SaveData.getStoryRecords()[this.storyStage][row][1]), 216, 156 + row * 20, 24);
         } else {
            ScreenRenderer.drawFontText(graphics, ImageCache.getFont(), SaveData.getFreeRecords()[this.freeDifficulty][row][0] + "连击", 146, 156 + row * 20, 24);
            ScreenRenderer.drawFontText(graphics, ImageCache.getFont(), String.valueOf(SaveData.getFreeRecords()[this.freeDifficulty][row][1]), 216, 156 + row * 20, 24);
         }
      }

      ScreenRenderer.drawImage(graphics, ImageCache.getScreenImage(9), 74, 154, 3);
      // The arrows sit at y 110 for row 0 and y 132 for row 1. Image 11 is used while a timer runs
      // and image 12 otherwise, and the right arrow is the mirrored image.
      if (this.focusRow == 0) {
         if (this.leftArrowTimer > 0) {
            ScreenRenderer.drawImage(graphics, ImageCache.getMenuImage(11), 68, 110, 3);
         } else {
            ScreenRenderer.drawImage(graphics, ImageCache.getMenuImage(12), 68, 110, 3);
         }

         if (this.rightArrowTimer > 0) {
            ScreenRenderer.drawImageMirrored(graphics, ImageCache.getMenuImage(11), 172, 110, 3);
         } else {
            ScreenRenderer.drawImageMirrored(graphics, ImageCache.getMenuImage(12), 172, 110, 3);
         }
      } else {
         if (this.leftArrowTimer > 0) {
            ScreenRenderer.drawImage(graphics, ImageCache.getMenuImage(11), 68, 132, 3);
         } else {
            ScreenRenderer.drawImage(graphics, ImageCache.getMenuImage(12), 68, 132, 3);
         }

         if (this.rightArrowTimer > 0) {
            ScreenRenderer.drawImageMirrored(graphics, ImageCache.getMenuImage(11), 172, 132, 3);
         } else {
            ScreenRenderer.drawImageMirrored(graphics, ImageCache.getMenuImage(12), 172, 132, 3);
         }
      }

   }
}
