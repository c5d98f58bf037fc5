/*
 * Runs one round on a board: the constructor registers the screen, a PlayerState and an Effects
 * with Game, then initialize builds a fresh 8x6 Progress grid and a Board on it, and either
 * resumes a stored round or starts a new one. Each update steps grid, enemy, player state and
 * effects and runs an 84-frame countdown that endStage starts while the enemy and player are
 * frozen. update returns true once the round ends, with result 2 when the enemy finishes or 1 when
 * the grid is cleared and isOver is false. render draws the HUD first, then grid, enemy and
 * effects on top.
 */
package unnamed;

import game.ControlButtons;
import game.Game;
import game.GameData;
import game.SaveData;

/**
 * Base gameplay screen. It owns the grid, board, player state and effects, and lets subclasses
 * hook setup, onEnter, onResume, onReady, onPause and isOver.
 */
public abstract class BaseScreen {
   protected Progress grid;
   protected Board enemy;
   protected PlayerState playerState;
   private Effects effects;
   private AnimatedSprite iconSprite;
   private AnimatedSprite badgeSprite;
   private AnimatedSprite popupSprite;
   private AnimatedSprite scoreSprite;
   private AnimatedSprite flashSprite;
   private AnimatedSprite messageSprite;
   /**
    * Stays as it is until update ends a round, then holds 1 for a cleared grid or 2 for a finished
    * enemy. isWon reads it.
    */
   private int result;
   private boolean stageEnded;
   /**
    * Frames left in the countdown that endStage starts. Values above 48 also show and advance the
    * badge, and reaching 0 re-enables the enemy and player.
    */
   private int countdown;
   /**
    * Number of counter icons renderHud draws. updatePopup lowers it by one each time a popup
    * animation finishes.
    */
   protected int batchesLeft;
   /**
    * Width of the counter row in items. It sets the row's start and spacing, and stays fixed while
    * batchesLeft counts down inside it.
    */
   protected int batchCount;

   public BaseScreen() {
      Game.register(this);
      // setup runs from the constructor, before playerState and effects exist and before subclass
      // field initializers, so overrides must not use them.
      this.setup();
      this.playerState = new PlayerState();
      Game.register(this.playerState);
      this.effects = new Effects();
      Game.register(this.effects);
      this.stageEnded = false;
      this.iconSprite = new AnimatedSprite(0, 0, ImageCache.getEffectAnimation(1), 2);
      this.iconSprite.setSpeed(0);
      this.badgeSprite = new AnimatedSprite(0, 0, ImageCache.getEffectAnimation(0), 2);
      this.badgeSprite.setSpeed(0);
      this.scoreSprite = new AnimatedSprite(0, 0, ImageCache.getEffectAnimation(7), 2);
      this.scoreSprite.setPosition(65, 31);
      System.gc();
      // initialize must come after playerState and effects are created, since it calls
      // playerState.init and effects.clear.
      this.initialize(GameData.resumeSuspended);
   }

   /**
    * Re-applies the effect animations to the three sprites kept for the whole screen and forwards
    * the call to grid and enemy. The popup, flash and message sprites get their animation passed
    * in at every draw call.
    */
   public final void reloadImages() {
      this.iconSprite.applyTo(ImageCache.getEffectAnimation(1));
      this.badgeSprite.applyTo(ImageCache.getEffectAnimation(0));
      this.scoreSprite.applyTo(ImageCache.getEffectAnimation(7));
      this.grid.reloadImages();
      this.enemy.reloadImages();
   }

   public void setup() {
   }

   /**
    * Called by initialize for new and resumed rounds alike, after grid and enemy exist and effects
    * are cleared.
    */
   public void onEnter() {
   }

   /**
    * Called only for a new round, after any stored suspended round has been discarded.
    */
   public void onReady() {
   }

   /**
    * With the player's cooldown active this switches the flow to slot 14, shows the message sprite
    * and grants a bonus. Otherwise it ends the stage, which starts the countdown.
    */
   public final void begin() {
      if (this.playerState.isCooldownActive()) {
         Game.flow().setSlot(14);
         this.messageSprite = new AnimatedSprite(0, 0, ImageCache.getEffectAnimation(4), 1);
         this.messageSprite.setPosition(147, 320);
         this.messageSprite.setSpeed(0);
         this.playerState.addBonus();
      } else {
         this.endStage();
      }
   }

   public final boolean isCountdownActive() {
      if (this.countdown > 0) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Each call builds a fresh grid and enemy. A resume runs onResume and pickTier inside one
    * SaveData session and clears both flags.
    */
   private void initialize(boolean resume) {
      this.grid = new Progress(8, 6);
      Game.register(this.grid);
      // Centres the grid in a 240x320 area and shifts it 31 px down. Example: a grid 192 wide
      // lands at x 24.
      this.grid.setPosition((240 - this.grid.getWidth()) / 2, (320 - this.grid.getHeight()) / 2 + 31);
      this.enemy = new Board(this.grid);
      Game.register(this.enemy);
      // Must follow creation of both grid and enemy, since the player state receives them.
      this.playerState.init(this.grid, this.enemy);
      this.effects.clear();
      this.onEnter();
      if (resume) {
         SaveData.beginSession();
         this.onResume();
         this.playerState.pickTier();
         GameData.resumeSuspended = false;
         GameData.hasSuspendedGame = false;
         SaveData.endSession();
      } else {
         // A new round opens no session here, but a suspended round still stored is discarded.
         if (GameData.hasSuspendedGame) {
            GameData.hasSuspendedGame = false;
            SaveData.endSession();
         }

         this.onReady();
      }

      // stageEnded is cleared before every initialize, so it can only be true here if a hook
      // called endStage, directly or through begin. The grid is then re-centred and the countdown
      // reset to 84.
      if (this.stageEnded) {
         this.grid.centerOn(this.enemy.getX(), this.enemy.getY());
         this.countdown = 84;
      }

   }

   /**
    * Restores a stored round. It is called only on resume, before pickTier.
    */
   public void onResume() {
   }

   /**
    * Called by endStage after the cooldown check and before the enemy and player are frozen.
    */
   public void onPause() {
   }

   /**
    * Makes the enemy non-interactive, calls start on it, pauses the player and centres the grid on
    * it. The countdown then runs for 84 frames, and update undoes the freeze when it reaches 0.
    */
   public final void endStage() {
      this.playerState.checkCooldown();
      this.onPause();
      this.stageEnded = true;
      this.enemy.setInteractive(false);
      this.enemy.start();
      this.playerState.setPaused(true);
      this.grid.centerOn(this.enemy.getX(), this.enemy.getY());
      this.countdown = 84;
      this.flashSprite = new AnimatedSprite(0, 1, ImageCache.getEffectAnimation(4), 1);
      this.flashSprite.setPosition(88, 15);
      this.flashSprite.setSpeed(0);
   }

   /**
    * Registers a new PlayerState and re-enters with initialize(false), so no session is opened and
    * pickTier is not called.
    */
   public final void restart() {
      System.gc();
      // A new PlayerState object replaces the old one. The grid and enemy are rebuilt by
      // initialize below.
      this.playerState = new PlayerState();
      this.stageEnded = false;
      Game.register(this.playerState);
      Settings.reset();
      Sounds.setTrack(Sounds.MUSIC_GAME);
      this.initialize(false);
   }

   /**
    * Handles at most one action per call, tested in the order up, down, left, right, confirm. All
    * input is ignored once the enemy has finished.
    */
   public final void handleInput() {
      if (!this.enemy.isFinished()) {
         if (ControlButtons.pressedUp()) {
            this.grid.moveUp();
         } else if (ControlButtons.pressedDown()) {
            this.grid.moveDown();
         } else if (ControlButtons.pressedLeft()) {
            this.grid.moveLeft();
         } else if (ControlButtons.pressedRight()) {
            this.grid.moveRight();
         } else if (ControlButtons.pressedConfirm()) {
            this.grid.fire();
         }
      }

   }

   /**
    * When this is true, a cleared grid plays the popup and update keeps returning false. The
    * default false makes a cleared grid end the round with result 1.
    */
   public boolean isOver() {
      return false;
   }

   /**
    * A finished popup is dropped and only then lowers batchesLeft, so a counter icon disappears
    * after its animation completes.
    */
   public final void updatePopup() {
      if (this.popupSprite != null) {
         if (this.popupSprite.isFinished()) {
            this.popupSprite = null;
            --this.batchesLeft;
         } else {
            this.popupSprite.advance();
         }
      }

   }

   public final void updateMessage() {
      if (this.messageSprite != null) {
         this.messageSprite.advance();
      }

   }

   /**
    * Example of the countdown: from 84, the badge advances while the value is still above 48,
    * which is 36 frames. At 0 the enemy becomes interactive, resumes, and the player is unpaused.
    */
   public boolean update() {
      this.grid.step();
      this.enemy.update();
      this.playerState.tick();
      this.effects.update();
      this.scoreSprite.advance();
      if (this.countdown > 0) {
         if (this.countdown > 48) {
            this.badgeSprite.advance();
         }

         --this.countdown;
         if (this.countdown == 0) {
            this.enemy.setInteractive(true);
            this.enemy.resume();
            this.playerState.setPaused(false);
         }
      }

      this.updatePopup();
      if (this.flashSprite != null) {
         this.flashSprite.advance();
      }

      if (this.playerState.hasTimer()) {
         this.iconSprite.advance();
      }

      // This test comes before the clear test, so if both hold in the same frame the result is 2.
      if (this.enemy.isFinished()) {
         this.result = 2;
         return true;
      } else if (this.grid.isComplete() && this.enemy.isReady() && this.effects.isIdle() && this.enemy.isSolved()) {
         this.popupSprite = new AnimatedSprite(0, 0, ImageCache.getEffectAnimation(5), 1);
         this.popupSprite.setSpeed(0);
         if (!this.isOver()) {
            this.result = 1;
            return true;
         } else {
            return false;
         }
      } else {
         // The next piece is spawned only while the grid is not busy and the enemy is ready.
         if (!this.grid.isBusy() && this.enemy.isReady()) {
            this.grid.spawnNext();
         }

         return false;
      }
   }

   /**
    * After this call, update, render and the other methods that dereference grid, enemy or
    * playerState cannot run.
    */
   public final void release() {
      this.grid = null;
      this.enemy = null;
      this.playerState = null;
      System.gc();
   }

   public final void renderMessage(Graphics2 graphics) {
      if (this.messageSprite != null) {
         this.messageSprite.draw(graphics, ImageCache.getEffectAnimation(4));
      }

   }

   public final void renderHud(Graphics2 graphics) {
      // The timer bar and the two angle gauges are drawn as scaled regions whose widths come from
      // the player state, scaled to 154 and 360.
      ScreenRenderer.drawImageRegionScaled(graphics, ImageCache.getGameImage(5), 0, 0, this.playerState.scaleTimer(154), 5, 0, 69, 278, 0);
      ScreenRenderer.drawImageRegionScaled(graphics, ImageCache.getGameImage(4), 0, 10, this.playerState.displayAngleFor(360), 10, 0, 0, 38, 0);
      ScreenRenderer.drawImageRegionScaled(graphics, ImageCache.getGameImage(4), 0, 0, this.playerState.targetAngleFor(360), 10, 0, 0, 38, 0);

      int i;
      // Energy scaled to 20 is drawn as one full icon per 2 units, 14 px apart, plus one half icon
      // for an odd remainder. Example: energy 7 gives full icons at x 68, 82 and 96 and a half
      // icon at 109.
      for(i = 0; i < this.playerState.scaleEnergy(20) / 2; ++i) {
         ScreenRenderer.drawImage(graphics, ImageCache.getGameImage(7), 68 + i * 14, 290, 3);
      }

      if (this.playerState.scaleEnergy(20) % 2 == 1) {
         ScreenRenderer.drawImage(graphics, ImageCache.getGameImage(6), 68 + 14 * (this.playerState.scaleEnergy(20) / 2) - 1, 290, 3);
      }

      // The timer icon follows the bar at x 69 plus the timer scaled to 104. It is hidden during
      // cooldown and during the countdown.
      if (this.playerState.hasTimer() && !this.playerState.isCooldownActive() && this.countdown == 0) {
         ScreenRenderer.renderWidget(graphics, this.iconSprite, ImageCache.getEffectAnimation(1), 69 + this.playerState.scaleTimer(104), 280);
      }

      // while a popup plays, the last counter icon is drawn as that animation
      if (this.popupSprite == null) {
         for(i = 0; i < this.batchesLeft; ++i) {
            // Spacing is 8 px from 5 items up, otherwise 10 px, starting at 32 minus half the row
            // width. Example: batchCount 3 gives x 22, 32, 42.
            ScreenRenderer.drawImage(graphics, ImageCache.getGameImage(20), 32 - (this.batchCount - 1) * (this.batchCount >= 5 ? 4 : 5) + i * (this.batchCount >= 5 ? 8 : 10), 21, 3);
         }
      } else {
         for(i = 0; i < this.batchesLeft - 1; ++i) {
            ScreenRenderer.drawImage(graphics, ImageCache.getGameImage(20), 32 - (this.batchCount - 1) * (this.batchCount >= 5 ? 4 : 5) + i * (this.batchCount >= 5 ? 8 : 10), 21, 3);
         }

         ScreenRenderer.renderWidget(graphics, this.popupSprite, ImageCache.getEffectAnimation(5), 32 - (this.batchCount - 1) * (this.batchCount >= 5 ? 4 : 5) + (this.batchesLeft - 1) * (this.batchCount >= 5 ? 8 : 10), 21);
      }

      if (this.flashSprite != null) {
         ScreenRenderer.renderWidgetFull(graphics, this.flashSprite, ImageCache.getEffectAnimation(4));
      }

      // Shows the enemy's next count, the remaining-time text from Settings, and the score.
      ScreenRenderer.drawNumber(graphics, ImageCache.getNumberImage(2), String.valueOf(this.enemy.getNextCount()), 90, 11, 3);
      ScreenRenderer.drawClockText(graphics, ImageCache.getNumberImage(1), Settings.remainingText(), 156, 3, 20);
      ScreenRenderer.drawNumber(graphics, ImageCache.getNumberImage(2), String.valueOf(this.playerState.getScore()), 160, 307, 10);
      ScreenRenderer.renderWidgetFull(graphics, this.scoreSprite, ImageCache.getEffectAnimation(7));
   }

   public final void render(Graphics2 graphics) {
      this.renderHud(graphics);
      this.renderGrid(graphics);
      this.renderEnemy(graphics);
      this.renderRoutes(graphics);
   }

   public final void renderRoutes(Graphics2 graphics) {
      this.effects.render(graphics);
   }

   /**
    * During the countdown the grid gets the frames left and the threshold 48 for its animated
    * drawing.
    */
   public final void renderGrid(Graphics2 graphics) {
      if (this.countdown > 0) {
         this.grid.renderAnimated(graphics, this.countdown, 48);
      } else {
         this.grid.render(graphics);
      }

   }

   public final void renderEnemy(Graphics2 graphics) {
      this.enemy.draw(graphics);
      if (this.countdown > 48) {
         // The badge sits at offset 42, 46 from the enemy, and only while the countdown is above
         // 48, the same window in which update advances it.
         ScreenRenderer.renderWidget(graphics, this.badgeSprite, ImageCache.getEffectAnimation(0), this.enemy.getX() + 42, this.enemy.getY() + 46);
      }

   }

   /**
    * Keeps the round for a later resume: the player's state, the tiles of the 8x6 cells row by row
    * (255 for empty) and the tile the enemy holds. A tile still falling goes back into the enemy's
    * hand, ready (Board.READY) and its throw counted back, so the resume throws it anew.
    */
   public final void store() {
      int[] state = this.playerState.save();
      byte[] tiles = new byte[49];
      // Index i maps to column 1 + i % 8 and row 1 + i / 8, so cells are numbered from 1. Example:
      // i 9 reads cell (2, 2).
      for(int i = 0; i < 48; ++i) {
         tiles[i] = (byte) this.grid.cellAt(1 + i % 8, 1 + i / 8).getType();
      }
      // The last byte holds the enemy's tile. A falling tile overwrites it just below.
      tiles[48] = (byte) this.enemy.getHeldType();
      if (this.grid.isBusy()) {
         tiles[48] = (byte) this.grid.getFallType();
         ++state[12];
         state[13] = Board.READY;
      }
      SaveData.storeRound(state, tiles);
   }

   /**
    * True only if the last round ended with result 1.
    */
   public final boolean isWon() {
      if (this.result == 1) {
         return true;
      } else {
         return false;
      }
   }
}
