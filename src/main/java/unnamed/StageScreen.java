/*
 * Story-mode flow. The constructor sets gameMode 0, and initScene creates the gameplay scene and
 * picks the background and stage part from storyStage. requestExit works over several calls: if
 * SaveData reports an unlock, the first call loads and shows the unlock animation, and calls made
 * while it plays do nothing. Once it has finished, or if there was none, the call submits the
 * result, advances storyStage and sets the next mode or flow state.
 */
package unnamed;

import game.Game;
import game.GameData;
import game.SaveData;

public final class StageScreen extends GameFlow {
   private int unlocked;

   public StageScreen() {
      GameData.gameMode = 0;
   }

   public final void initScene() {
      this.scene = new GameplayScene();
      // storyStage acts as the stage index. Its half picks chapterBackgrounds and its parity sets
      // stagePart. Example: 5 gives chapterBackgrounds[2] and stagePart 1.
      GameData.background = GameData.chapterBackgrounds[GameData.storyStage / 2];
      GameData.stagePart = GameData.storyStage % 2;
      ImageCache.loadBonesFor(GameData.stagePart);
   }

   public final void requestExit() {
      boolean reachedFinal = false;
      // findUnlock returns an index, and a negative value means no unlock. The check runs only
      // while no sprite exists.
      if (this.sprite == null && (this.unlocked = SaveData.findUnlock(GameData.storyStage, this.totalScore)) >= 0) {
         ImageCache.loadUnlockAnimation();
         // Unlock 5 uses the five-argument AnimatedSprite constructor; the others use the
         // four-argument one.
         if (this.unlocked == 5) {
            this.sprite = new AnimatedSprite(this.unlocked, 0, ImageCache.getEffectAnimation(11), 3, 3);
         } else {
            this.sprite = new AnimatedSprite(this.unlocked, 0, ImageCache.getEffectAnimation(11), 0);
         }

         this.sprite.setPosition(120, 160);
      } else if (this.sprite == null || this.sprite != null && this.sprite.isFinished()) {
         ImageCache.releaseUnlockAnimation();
         boolean newRecord = SaveData.submitResult(GameData.gameMode, GameData.storyStage, Game.stats().getBestCombo(), this.totalScore);
         // Stages below 11 advance, except stage 9, which sets reachedFinal instead. From stage 11
         // on the stage stays, and only newRecord chooses between modes 4 and 2.
         if (GameData.storyStage < 11) {
            if (GameData.storyStage != 9) {
               ++GameData.storyStage;
            } else {
               reachedFinal = true;
            }

            SaveData.save();
            // On the final branch the flow goes to state 13, and hasNext is set only for a new
            // record.
            if (reachedFinal) {
               if (newRecord) {
                  this.hasNext = true;
               }

               this.setState(13);
               return;
            }

            // Example: stage 4 with no new record advances to 5, and since stagePart still holds 0
            // from the stage just played, nextMode becomes 3.
            if (newRecord) {
               this.nextMode = 4;
               return;
            }

            // stagePart holds the parity set in initScene. Even stages get mode 3, odd stages
            // mode 2.
            if (GameData.stagePart == 0) {
               this.nextMode = 3;
               return;
            }

            this.nextMode = 2;
            return;
         }

         if (newRecord) {
            this.nextMode = 4;
            return;
         }

         this.nextMode = 2;
         return;
      }

   }

   public final void drawStats(Graphics2 graphics) {
      super.drawStats(graphics);
      if (this.sprite != null) {
         ScreenRenderer.renderWidgetFull(graphics, this.sprite, ImageCache.getEffectAnimation(11));
      }

   }
}
