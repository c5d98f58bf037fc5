package unnamed;

import game.Game;
import game.GameData;
import game.SaveData;

public final class StageScreen extends GameFlow {
   private int index;

   public StageScreen() {
      GameData.itemsUsed = 0;
   }

   public final void initScene() {
      this.scene = new GameplayScene();
      // hintsUsed acts as the stage index. Its half picks levelBonus and its parity sets
      // flashTimer. Example: 5 gives levelBonus[2] and flashTimer 1.
      GameData.cursorRow = GameData.levelBonus[GameData.hintsUsed / 2];
      ImageCache.loadBonesFor(GameData.flashTimer = GameData.hintsUsed % 2);
   }

   public final void requestExit() {
      boolean reachedFinal = false;
      // The first call that finds an unlock only starts the sprite. Later calls wait for it to
      // finish before evaluating the stage.
      if (this.sprite == null && (this.index = SaveData.findUnlock(GameData.hintsUsed, this.totalScore)) >= 0) {
         ImageCache.loadUnlockAnimation();
         if (this.index == 5) {
            this.sprite = new AnimatedSprite(this.index, 0, ImageCache.getEffectAnimation(11), 3, 3);
         } else {
            this.sprite = new AnimatedSprite(this.index, 0, ImageCache.getEffectAnimation(11), 0);
         }

         this.sprite.setPosition(120, 160);
      } else if (this.sprite == null || this.sprite != null && this.sprite.isFinished()) {
         ImageCache.releaseUnlockAnimation();
         boolean newRecord = SaveData.submitResult(GameData.itemsUsed, GameData.hintsUsed, Game.stats().getBestCombo(), this.totalScore);
         // At 9 the index stays and state 13 is set. Below 11 other values advance it and save.
         // From 11 up nothing is saved.
         if (GameData.hintsUsed < 11) {
            if (GameData.hintsUsed != 9) {
               ++GameData.hintsUsed;
            } else {
               reachedFinal = true;
            }

            SaveData.save();
            if (reachedFinal) {
               if (newRecord) {
                  this.hasNext = true;
               }

               this.setState(13);
               return;
            }

            if (newRecord) {
               this.nextMode = 4;
               return;
            }

            // flashTimer holds the parity set in initScene. Even stages get mode 3, odd stages
            // mode 2.
            if (GameData.flashTimer == 0) {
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
